/*
 * Makes the server answer in JSON by setting the Accept header on the request. The response
 * argument is not read, because finish listeners are handed null.
 */
package com.prirovik.videomaker.request.convert;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;

/**
 * Finish listener: adds the headers every API request carries.
 */
public class DefaultHeadersInterceptor implements RequestListener
{
    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        request.addHeader("Accept", "application/json");
    }
}
