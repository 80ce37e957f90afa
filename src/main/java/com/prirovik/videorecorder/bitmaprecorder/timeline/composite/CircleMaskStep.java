package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import android.graphics.Path;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * The front sticker seen through a circle about the centre, closing from the corners to nothing.
 */
public class CircleMaskStep extends MaskStep {
    public CircleMaskStep(TimelineStep step, Sticker frontSticker) {
        super(step, frontSticker);
    }

    @Override
    protected void addMask(Path path, float progress, int width, int height) {
        float radius = (1f - progress) * (float) Math.hypot(width, height) / 2f;
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
    }
}
