package com.prirovik.videomaker.record;

/**
 * The camera's preview size in pixels, as the camera delivers it.
 */
public class PreviewSize {
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
