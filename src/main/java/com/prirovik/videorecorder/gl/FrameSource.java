package com.prirovik.videorecorder.gl;

/**
 * What a recorder draws from, told when recording starts and when it has finished.
 */
public interface FrameSource {
    void onRecordStart();

    void onRecordFinish(boolean success);
}
