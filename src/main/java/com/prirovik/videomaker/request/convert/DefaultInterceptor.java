package com.prirovik.videomaker.request.convert;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;

import java.nio.charset.Charset;

/**
 * Last handler of a DelayedRequest: a body that no listener parsed (not JSON) is handed on as
 * text rather than raw bytes.
 */
public class DefaultInterceptor implements RequestListener
{
    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        Object body = response.getBody();
        if (body instanceof byte[])
        {
            response.setBody(new String((byte[]) body, Charset.forName("UTF-8")));
        }
    }
}
