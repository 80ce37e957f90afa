package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Runs its steps one after another; its duration is theirs added up.
 */
public class SequentialGroup extends StepGroup {
    @Override
    public int getDuration() {
        int duration = 0;
        for (TimelineStep step : steps) {
            duration += step.getDuration();
        }
        return duration;
    }

    /**
     * The step whose time holds elapsed draws; past the end, the last step draws its end.
     */
    @Override
    public boolean update(int elapsed) {
        int start = 0;
        int last = steps.size() - 1;
        for (int i = 0; i <= last; i++) {
            TimelineStep step = steps.get(i);
            if (i == last || elapsed < start + step.getDuration()) {
                return step.update(elapsed - start) && i == last;
            }
            start += step.getDuration();
        }
        return true;
    }
}
