package com.prirovik.videorecorder.gl;

/**
 * Told when a recording starts and when it has finished.
 */
public interface FrameSource {
    void onRecordStart();

    void onRecordFinish(boolean success);
}
