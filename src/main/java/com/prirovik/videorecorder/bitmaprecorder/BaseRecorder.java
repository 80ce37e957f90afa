/*
 * Base for recorders that render into one fixed Bitmap over a time-driven Timeline. start resets
 * the clock and the timeline, caches the timeline's duration and calls onStart. advance then moves
 * the timeline forward and reports progress through onProgress. A Timeline must be set before
 * start, because start calls it unconditionally. Subclasses supply the frame loop.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prirovik.videorecorder.gl.RecorderListener;

public abstract class BaseRecorder {
    protected Timeline timeline;
    protected int totalDuration;
    protected int currentTime;
    protected RecorderListener listener;
    protected Bitmap bitmap;
    protected int width;
    protected int height;
    protected int frameRate;
    protected int bitRate;
    protected int frameInterval;

    private boolean running;
    private int lastFrameTime;
    /**
     * Fill colour used by clearBitmap before each rendered frame.
     */
    private int clearColor = Color.BLACK; // default to opaque style

    protected BaseRecorder(Bitmap bitmap, int frameRate, int bitRate) {
        this.bitmap = bitmap;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        // Integer milliseconds per frame. For example, 30 fps gives 33. A frameRate of zero throws
        // ArithmeticException.
        frameInterval = (1000 / frameRate);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    protected abstract void onStart();

    protected void advance(final int time) {
        // Progress is reported only once the time since the last report exceeds 0.9% of the total.
        // For example, with a 10000 ms total and 40 ms steps, 80/10000 is 0.008 and is skipped,
        // while 120/10000 is 0.012 and is reported, so every third frame reports.
        final float progress = ((float)(time - lastFrameTime) / totalDuration);
        if (progress > 0.009f) {
            lastFrameTime = time;
            onProgress(time, totalDuration);
        }

        if (timeline != null) {
            timeline.update(time);
        }
    }

    protected abstract void onProgress(int currentTime, int totalDuration);

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void stop(boolean saveResult) {
        // Only clears the running flag. Subclasses override this to stop their own loop.
        if (running) {
            running = false;
        }
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    protected void renderFrame() {
        clearBitmap();
        advance(currentTime);
    }

    protected void clearBitmap() {
        // The Canvas is detached afterwards so it holds no reference to the bitmap.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(clearColor);
        canvas.setBitmap(null);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            // A second start while running is rejected.
            throw new IllegalStateException();
        }

        running = true;
        currentTime = 0;
        lastFrameTime = 0;
        timeline.reset();
        // The duration is read after reset, once per run, and advance uses it for every progress
        // ratio.
        totalDuration = timeline.getDuration();
        onStart();
    }
}
