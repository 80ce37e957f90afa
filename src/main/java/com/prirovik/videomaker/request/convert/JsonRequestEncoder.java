/*
 * Serializes a request's tag object to UTF-8 JSON with the shared Gson instance when the request's
 * Content-Type mentions application/json. It then replaces the tag with the bytes and sets
 * Content-Length to their count. Requests with no tag or another content type are left as they
 * are.
 */
package com.prirovik.videomaker.request.convert;

import android.text.TextUtils;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;
import com.prirovik.videomaker.util.GsonHolder;

import java.util.Locale;

public class JsonRequestEncoder implements RequestListener
{

    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        try {
            Object body = request.getTag();
            if (body != null)
            {
                String contentType = request.getHeader("Content-Type");
                // Lowercasing makes the match ignore case, so "Application/JSON; charset=utf-8" is
                // encoded too.
                if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase(Locale.ENGLISH).contains("application/json".toLowerCase(Locale.ENGLISH)))
                {
                    byte[] content = GsonHolder.getGson().toJson(body).getBytes("UTF-8");
                    request.setTag(content);
                    request.addHeader("Content-Length", String.valueOf(content.length));
                }
            }
        } catch (Exception e)
        {
            // Any failure, such as a Gson error, is rethrown unchecked, so the caller sees it
            // instead of a request still holding the unconverted tag.
            throw new RuntimeException(e);
        }
    }
}
