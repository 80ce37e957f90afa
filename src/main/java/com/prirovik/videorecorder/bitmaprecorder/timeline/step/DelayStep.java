package com.prirovik.videorecorder.bitmaprecorder.timeline.step;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Holds the sticker still in place for the duration.
 */
public class DelayStep extends TimelineStep {
    public DelayStep(Sticker sticker) {
        super(sticker);
    }
}
