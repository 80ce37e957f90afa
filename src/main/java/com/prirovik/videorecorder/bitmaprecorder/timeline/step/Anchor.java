package com.prirovik.videorecorder.bitmaprecorder.timeline.step;

/**
 * A point of the bitmap, in units of its width and height.
 */
public enum Anchor {
    Left(0f, 0.5f),
    Top(0.5f, 0f),
    LeftTop(0f, 0f),
    RightTop(1f, 0f);

    final float x;
    final float y;

    Anchor(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
