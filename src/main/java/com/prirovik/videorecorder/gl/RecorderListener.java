package com.prirovik.videorecorder.gl;

/**
 * A recorder's progress, told on the main thread.
 */
public interface RecorderListener {
    void onStarted();

    void onProgress(int currentTime, int totalDuration);

    void onStopped();

    void onFinished(boolean success);
}
