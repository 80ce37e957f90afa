/*
 * Four directions a step can close toward; FenceMaskStep reads them.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.step;

public enum Direction {
    ToLeft,
    ToTop,
    ToRight,
    ToBottom
}
