/*
 * Base for groups of steps: a list of child steps in the order added, and one bitmap passed to all
 * of them.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps held together; every one of them draws into the group's bitmap.
 */
abstract class StepGroup extends TimelineStep {
    protected final List<TimelineStep> steps = new ArrayList<>();

    StepGroup() {
        super(null);
    }

    public void add(TimelineStep step) {
        steps.add(step);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only steps already added get the bitmap, so add every step before this is called. The
        // group's own bitmap and canvas stay unset.
        for (TimelineStep step : steps) {
            step.setBitmap(bitmap);
        }
    }
}
