package com.prirovik.videorecorder.bitmaprecorder.timeline.composite;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

/**
 * Runs the wrapped step (it gets this step's duration), then draws the front sticker over it
 * through a mask that closes as the step runs: at the end only the wrapped step shows.
 */
abstract class MaskStep extends TimelineStep {
    private final TimelineStep step;
    private final Path path = new Path();

    MaskStep(TimelineStep step, Sticker frontSticker) {
        super(frontSticker);
        this.step = step;
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        step.setDuration(duration);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        step.setBitmap(bitmap);
    }

    @Override
    public boolean update(int elapsed) {
        step.update(elapsed);
        return super.update(elapsed);
    }

    @Override
    protected void draw(float progress) {
        if (progress >= 1f) {
            return;
        }
        path.rewind();
        addMask(path, progress, bitmap.getWidth(), bitmap.getHeight());
        int count = canvas.save();
        canvas.clipPath(path);
        super.draw(progress);
        canvas.restoreToCount(count);
    }

    /**
     * The part of the bitmap where the front sticker still shows at this progress.
     */
    protected abstract void addMask(Path path, float progress, int width, int height);
}
