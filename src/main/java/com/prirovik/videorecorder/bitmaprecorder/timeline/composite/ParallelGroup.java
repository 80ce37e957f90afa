package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its steps together, drawn in the order added; its duration is the longest of theirs.
 */
public class ParallelGroup extends TimelineStep {
    private final List<TimelineStep> steps = new ArrayList<>();

    public ParallelGroup() {
        super(null);
    }

    public void add(TimelineStep step) {
        steps.add(step);
    }

    @Override
    public int getDuration() {
        int duration = 0;
        for (TimelineStep step : steps) {
            duration = Math.max(duration, step.getDuration());
        }
        return duration;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        for (TimelineStep step : steps) {
            step.setBitmap(bitmap);
        }
    }

    @Override
    public boolean update(int elapsed) {
        boolean done = true;
        for (TimelineStep step : steps) {
            done &= step.update(elapsed);
        }
        return done;
    }
}
