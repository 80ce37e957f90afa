package com.prirovik.videorecorder.bitmaprecorder.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;

/**
 * Draws its sticker into the recorder's bitmap for its duration. Its progress runs from 0 to 1
 * over the duration and stays 1 after it; the sticker's alpha follows it from the first alpha to
 * the second (1 to 1 unless set).
 */
public abstract class TimelineStep {
    protected final Sticker sticker;
    protected Bitmap bitmap;
    protected Canvas canvas;
    private int duration;
    private float alphaFrom = 1f;
    private float alphaTo = 1f;

    protected TimelineStep(Sticker sticker) {
        this.sticker = sticker;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlpha(float from, float to) {
        alphaFrom = from;
        alphaTo = to;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
    }

    /**
     * Draws the step at elapsed milliseconds since it started; true once its duration has passed.
     */
    public boolean update(int elapsed) {
        float progress = elapsed >= duration ? 1f : (float) elapsed / duration;
        // The sticker starts from its plain state, so earlier steps leave nothing behind.
        sticker.setTranslation(0, 0);
        sticker.setScale(1f, 0, 0);
        sticker.setAlpha(alphaFrom + (alphaTo - alphaFrom) * progress);
        draw(progress);
        return elapsed >= duration;
    }

    /**
     * Sets what the step changes at this progress, then draws the sticker.
     */
    protected void draw(float progress) {
        sticker.draw(canvas);
    }
}
