/*
 * Writes one info line under the "api" tag for each response: the status code, then the simple
 * class name of the parsed body, or "no body" when the body is null.
 */
package com.prirovik.videomaker.request.convert;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;
import com.prirovik.zenutilis.SLogger;

/**
 * Logs the status and what the body was parsed into.
 */
public class LoggingInterceptor implements RequestListener
{
    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        Object body = response.getBody();
        // For example, a 200 whose body was parsed into a page logs as "200 ListResponse".
        SLogger.info("api", response.getStatusCode() + " " + (body == null ? "no body" : body.getClass().getSimpleName()));
    }
}
