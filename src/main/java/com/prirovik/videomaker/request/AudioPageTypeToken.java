/*
 * Gson type token for a paged ListResponse of Audio, keeping the type argument that erasure drops.
 */
package com.prirovik.videomaker.request;

import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.model.ListResponse;

public class AudioPageTypeToken extends TypeToken<ListResponse<Audio>> {
}
