package com.prirovik.videorecorder.bitmaprecorder.timeline.step;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Moves the sticker from the first translation to the second over the duration (no move unless
 * set).
 */
public class MoveStep extends TimelineStep {
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private boolean relative;

    public MoveStep(Sticker sticker) {
        super(sticker);
    }

    /**
     * In pixels.
     */
    public void setTranslation(float fromX, float fromY, float toX, float toY) {
        setRelativeTranslation(fromX, fromY, toX, toY);
        relative = false;
    }

    /**
     * In units of the bitmap's width and height: 1 moves by a whole bitmap.
     */
    public void setRelativeTranslation(float fromX, float fromY, float toX, float toY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        relative = true;
    }

    @Override
    protected void draw(float progress) {
        float x = fromX + (toX - fromX) * progress;
        float y = fromY + (toY - fromY) * progress;
        if (relative) {
            x *= bitmap.getWidth();
            y *= bitmap.getHeight();
        }
        sticker.setTranslation(x, y);
        super.draw(progress);
    }
}
