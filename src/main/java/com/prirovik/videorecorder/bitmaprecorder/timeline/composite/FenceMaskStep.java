/*
 * Gives MaskStep a mask of equal stripes across the bitmap. Each stripe shrinks from its full size
 * to nothing over the step, keeping the part on the direction's side.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import android.graphics.Path;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.Direction;

/**
 * The front sticker cut into stripes across the direction (ToLeft unless set); each stripe
 * narrows toward that side until it is gone.
 */
public class FenceMaskStep extends MaskStep {
    private final int stripes;
    private Direction direction = Direction.ToLeft;

    public FenceMaskStep(TimelineStep step, Sticker frontSticker, int stripes) {
        super(step, frontSticker);
        this.stripes = stripes;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    protected void addMask(Path path, float progress, int width, int height) {
        // ToTop and ToBottom cut horizontal bands over the height; ToLeft and ToRight cut columns
        // over the width.
        boolean vertical = direction == Direction.ToTop || direction == Direction.ToBottom;
        boolean back = direction == Direction.ToLeft || direction == Direction.ToTop;
        float size = (vertical ? height : width) / (float) stripes;
        float remaining = (1f - progress) * size;
        for (int i = 0; i < stripes; i++) {
            // ToLeft and ToTop keep each stripe's leading part, and the others keep its trailing
            // part. With width 100, 4 stripes and progress 0.4, size is 25 and remaining is 15, so
            // ToLeft keeps 0–15, 25–40 and so on, while ToRight keeps 10–25, 35–50 and so on.
            float start = back ? i * size : (i + 1) * size - remaining;
            if (vertical) {
                path.addRect(0, start, width, start + remaining, Path.Direction.CW);
            } else {
                path.addRect(start, 0, start + remaining, height, Path.Direction.CW);
            }
        }
    }
}
