package com.prirovik.videomaker.music.loader;

/**
 * Loads a category list.
 */
public interface LoadingPresenter {

    void start();

    void stop();
}
