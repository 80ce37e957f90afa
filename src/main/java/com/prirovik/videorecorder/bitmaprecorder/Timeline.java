package com.prirovik.videorecorder.bitmaprecorder;

/**
 * What a recorder plays: update draws the frame for the time since the start, in milliseconds.
 */
public interface Timeline {
    int getDuration();

    void update(int time);

    /**
     * Back to the start, before a recorder starts.
     */
    void reset();
}
