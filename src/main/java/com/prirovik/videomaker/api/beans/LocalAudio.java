package com.prirovik.videomaker.api.beans;

/**
 * An audio already on the device: its audio file is the local path.
 */
public class LocalAudio extends Audio {

    public LocalAudio(String title, String artist, String path) {
        super(title, artist, new AudioFile(path));
    }
}
