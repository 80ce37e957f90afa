package com.prirovik.videomaker.music.download;

import com.prirovik.videomaker.api.beans.Audio;

/**
 * Posted on the Bus when the chosen audio is on the device.
 */
public class DownloadEvent {
    private final Audio audio;

    public DownloadEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
