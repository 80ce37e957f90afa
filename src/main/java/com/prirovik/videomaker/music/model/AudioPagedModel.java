package com.prirovik.videomaker.music.model;

import com.prirovik.videomaker.api.beans.Audio;

import java.util.List;

/**
 * The audio of a list loaded so far, page after page.
 */
public class AudioPagedModel {
    private final List<? extends Audio> audios;

    public AudioPagedModel(List<? extends Audio> audios) {
        this.audios = audios;
    }

    public int getCount() {
        return audios.size();
    }

    public Audio getAudio(int position) {
        return audios.get(position);
    }
}
