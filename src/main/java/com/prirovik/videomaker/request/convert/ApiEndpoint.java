package com.prirovik.videomaker.request.convert;

import com.prirovik.videomaker.api.model.ListResponse;
import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;

import java.util.List;

/**
 * The endpoints whose answers the app reads; each checks that a parsed body has its endpoint's
 * type, so a wrong answer becomes a processing error instead of a cast failure in the caller.
 */
public enum ApiEndpoint implements RequestListener
{
    AUDIO_PAGE_LIST(ListResponse.class),
    AUDIO_CATEGORY_PAGE_LIST(ListResponse.class),
    AUDIO_LIST(List.class);

    private final Class bodyType;

    ApiEndpoint(Class bodyType)
    {
        this.bodyType = bodyType;
    }

    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        Object body = response.getBody();
        if (body != null && !bodyType.isInstance(body))
        {
            throw new IllegalStateException(name() + " answered " + body.getClass().getSimpleName());
        }
    }
}
