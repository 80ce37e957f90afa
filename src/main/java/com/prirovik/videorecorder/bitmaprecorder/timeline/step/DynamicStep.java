package com.prirovik.videorecorder.bitmaprecorder.timeline.step;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Shrinks the sticker from full size to nothing toward the anchor (LeftTop unless set), while
 * its alpha runs as set.
 */
public class DynamicStep extends TimelineStep {
    private Anchor anchor = Anchor.LeftTop;

    public DynamicStep(Sticker sticker) {
        super(sticker);
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    @Override
    protected void draw(float progress) {
        sticker.setScale(1f - progress, anchor.x * bitmap.getWidth(), anchor.y * bitmap.getHeight());
        super.draw(progress);
    }
}
