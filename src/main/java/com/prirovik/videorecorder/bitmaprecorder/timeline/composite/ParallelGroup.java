package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Runs its steps together, drawn in the order added; its duration is the longest of theirs.
 */
public class ParallelGroup extends StepGroup {
    @Override
    public int getDuration() {
        int duration = 0;
        for (TimelineStep step : steps) {
            duration = Math.max(duration, step.getDuration());
        }
        return duration;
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
