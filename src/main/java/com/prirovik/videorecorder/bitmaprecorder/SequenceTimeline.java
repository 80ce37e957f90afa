/*
 * Plays a list of TimelineSteps one after another against a recorder's bitmap. update feeds the
 * current step the time elapsed since it started and moves on when the step reports completion.
 * Once past the last step it stops the recorder with output kept. setRecorder must precede
 * addStep, which hands each step the recorder's bitmap.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

import java.util.ArrayList;
import java.util.List;

public class SequenceTimeline implements Timeline {
    protected int index;
    protected ArrayList<TimelineStep> steps;

    private int startTime;
    private boolean needsStart;
    private BaseRecorder recorder;
    private TimelineStep currentStep;

    public SequenceTimeline() {
        needsStart = true;
        steps = new ArrayList<TimelineStep>();
    }

    private void stopRecorder() {
        recorder.stop(true);
    }

    @Override
    public int getDuration() {
        int duration = 0;
        for (TimelineStep s : steps) {
            duration += s.getDuration();
        }
        return duration;
    }

    @Override
    public void update(int time) {
        // Reached on the call after the last step finishes, or immediately when there are no
        // steps.
        if (index >= steps.size()) {
            stopRecorder();
            return;
        }
        currentStep = steps.get(index);
        // A step's first tick only starts it, at elapsed 0. For example, if A starts at 0 and
        // A.update(40) returns true, then B starts at 80 with startTime 80.
        if (needsStart) {
            needsStart = false;
            startTime = time;
            currentStep.update(0);
            onStepStarted(currentStep);
        }
        else if (currentStep.update(time - startTime)) {
            index++;
            needsStart = true;
        }
    }

    /**
     * Hook for subclasses, called once per step right after its zero-time update.
     */
    protected void onStepStarted(TimelineStep step) {
    }

    public void addStep(TimelineStep step) {
        step.setBitmap(recorder.getBitmap());
        steps.add(step);
    }

    public void setRecorder(BaseRecorder recorder) {
        this.recorder = recorder;
    }

    public void addSteps(List<TimelineStep> steps) {
        for (TimelineStep step : steps)
            addStep(step);
    }

    @Override
    public void reset() {
        // currentStep is left as is. It is reassigned on the next update.
        index = 0;
        startTime = 0;
        needsStart = true;
    }
}
