/*
 * Gson type token that keeps the generic type ListResponse<AudioCategory>, which a plain Class
 * loses to erasure.
 */
package com.prirovik.videomaker.request;

import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.api.model.ListResponse;

public class AudioCategoryPageTypeToken extends TypeToken<ListResponse<AudioCategory>> {
}
