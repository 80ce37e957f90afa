package com.prirovik.videomaker.music.loader;

/**
 * Loads an audio list page by page.
 */
public interface DataLoader {

    void load();

    void cancel();

    boolean hasMore();
}
