/*
 * Turns the raw byte body of a successful JSON response into an object with the shared Gson
 * instance and writes the result back as the response body. Each constructor sets the target,
 * either a Class or a TypeToken, and a Class is used if both are set. Responses that are not 200,
 * have no body, or lack a JSON Content-Type are left unchanged.
 */
package com.prirovik.videomaker.request.convert;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.RequestListener;
import com.prirovik.videomaker.util.FileUtils;
import com.prirovik.videomaker.util.GsonHolder;

import java.net.HttpURLConnection;
import java.util.Locale;

public class JsonResponseParser implements RequestListener
{
    private Class type;
    private TypeToken typeToken;

    public JsonResponseParser(TypeToken typeToken)
    {
        this.typeToken = typeToken;
    }

    public <T> JsonResponseParser(Class<T> clz)
    {
        type = clz;
    }


    @Override
    public void intercept(ApiRequest request, ApiResponse response)
    {
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getBody() != null)
        {
            // Defaulting a missing header to "" lets parsing be skipped instead of calling
            // toLowerCase on null.
            String contentType = response.getHeader("Content-Type", "").toLowerCase(Locale.ENGLISH);
            if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json".toLowerCase(Locale.ENGLISH)))
            {
                // The body must still be the raw byte array here; this cast is outside the try, so
                // a body of another type escapes as ClassCastException.
                byte[] content = (byte[]) response.getBody();
                // An empty 200 body becomes null instead of being given to Gson.
                if (content.length == 0)
                {
                    response.setBody(null);
                    return;
                }

                try
                {
                    String responseText = new String(content, "UTF-8");
                    // When debug logging is on, the full decoded JSON text is written to the
                    // verbose log.
                    if (FileUtils.isDebugLogEnabled())
                    {
                        Log.v("ApiLogX", responseText);
                    }

                    Gson gson = GsonHolder.getGson();
                    // If neither type nor typeToken is set, the body stays as raw bytes.
                    if (type != null)
                    {
                        response.setBody(gson.fromJson(responseText, type));
                    } else if (typeToken != null)
                    {
                        response.setBody(gson.fromJson(responseText, typeToken.getType()));
                    }
                } catch (Exception e)
                {
                    // The body is set to null before rethrowing, so a caller that catches the
                    // exception sees null rather than the unparsed bytes.
                    response.setBody(null);
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
