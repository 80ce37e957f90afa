package com.prirovik.videomaker.request.convert;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;

/**
 * First listener: keeps the headers that say how the body is to be read among the response's
 * extra headers.
 */
public class ResponseParser implements RequestListener
{
    private static final String[] HEADERS = {"Content-Type", "entity-type"};

    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        for (String name : HEADERS)
        {
            String value = response.getHeader(name);
            if (value != null)
            {
                response.getExtraHeaders().put(name, value);
            }
        }
    }
}
