package com.prirovik.videomaker.player;

public interface PlayerListener {

    void onPrepared();

    /**
     * Returns true when the error is handled; false lets completion follow.
     */
    boolean onError();

    void onCompleted();
}
