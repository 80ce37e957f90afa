/*
 * Picks the target type for a successful response body and hands parsing to JsonResponseParser. An
 * "entity-type" header naming the AES envelope or the request-session envelope selects EntityAes
 * or EntityRsa. Otherwise fallbackType is used if set, and if not, the TypeToken given to the
 * constructor. Responses that are not 200, or that have a null body, are left untouched.
 */
package com.prirovik.videomaker.request.convert;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.api.beans.EntityAes;
import com.prirovik.videomaker.api.beans.EntityRsa;
import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;

import java.net.HttpURLConnection;

public class EntityResponseHandler implements RequestListener
{
    private Class fallbackType;
    private TypeToken fallbackTypeToken;

    public <T> EntityResponseHandler(TypeToken<T> typeToken)
    {
        fallbackTypeToken = typeToken;
    }

    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getBody() != null)
        {
            JsonResponseParser parser = null;
            String entityType = response.getHeader("entity-type");
            // Envelope responses are parsed into their own entity types
            Class responseType = null;
            // TextUtils.equals accepts null, so a missing header falls through to the fallback
            // types.
            if (TextUtils.equals(entityType, "vnd.mideo.envelope/aes"))
            {
                responseType = EntityAes.class;
            } else if (TextUtils.equals(entityType, "vnd.mideo.envelope/request-session"))
            {
                responseType = EntityRsa.class;
            }
            if (responseType != null)
            {
                parser = new JsonResponseParser(responseType);
            } else if (fallbackType != null)
            {
                parser = new JsonResponseParser(fallbackType);
            } else
            {
                parser = new JsonResponseParser(fallbackTypeToken);
            }
            // The parser applies its own content-type check, so the body is converted only when
            // Content-Type contains application/json, and an empty body becomes null.
            parser.intercept(request, response);
        }
    }
}
