package com.prirovik.videomaker.request;

import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.api.beans.Audio;

import java.util.List;

/**
 * A search answers with a plain list of audio, without paging.
 */
public class AudioListTypeToken extends TypeToken<List<Audio>> {
}
