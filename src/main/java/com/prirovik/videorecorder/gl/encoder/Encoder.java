package com.prirovik.videorecorder.gl.encoder;

import android.graphics.Canvas;

/**
 * Takes frames drawn on the canvas from lockCanvas; unlockCanvas hands the frame in, and
 * drainEncoder writes what is encoded (all of it, to the end, with endOfStream).
 */
public interface Encoder {
    Canvas lockCanvas();

    void unlockCanvas(Canvas canvas);

    void drainEncoder(boolean endOfStream);

    void release();
}
