package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A photo drawn onto the recorder's bitmap: centred on it, moved by the translation (pixels),
 * scaled about the pivot and faded by the alpha. Timeline steps set these and draw it.
 */
public class Sticker {
    private final Bitmap photo;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float translationX;
    private float translationY;
    private float alpha = 1f;
    private float scale = 1f;
    private float pivotX;
    private float pivotY;

    public Sticker(Bitmap photo) {
        this.photo = photo;
    }

    public void setTranslation(float x, float y) {
        translationX = x;
        translationY = y;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScale(float scale, float pivotX, float pivotY) {
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void draw(Canvas canvas) {
        // Faded out or shrunk away: nothing to draw.
        if (alpha <= 0f || scale <= 0f) {
            return;
        }
        paint.setAlpha(Math.round(alpha * 255));
        int count = canvas.save();
        canvas.scale(scale, scale, pivotX, pivotY);
        canvas.drawBitmap(photo, (canvas.getWidth() - photo.getWidth()) / 2f + translationX,
                (canvas.getHeight() - photo.getHeight()) / 2f + translationY, paint);
        canvas.restoreToCount(count);
    }
}
