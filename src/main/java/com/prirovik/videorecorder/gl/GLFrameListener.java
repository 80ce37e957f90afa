package com.prirovik.videorecorder.gl;

/**
 * Told on the GL thread of each drawn camera frame: its texture, texture matrix, the part of the
 * frame shown and its timestamp in nanoseconds.
 */
public interface GLFrameListener {
    void onFrameData(int index, float[] mtx, float cropWidth, float cropHeight, long timestamp);
}
