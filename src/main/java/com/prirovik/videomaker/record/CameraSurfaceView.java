/*
 * Sizes a camera preview surface to fill the given width and keep the preview's aspect ratio, with
 * the preview's width driving the view's height. Until a preview size is set, or if that size has
 * zero width, it measures as a plain SurfaceView.
 */
package com.prirovik.videomaker.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    /**
     * Null until setPreviewSize is called.
     */
    private Camera.Size previewSize;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (previewSize == null || previewSize.width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math with the multiply first: a 1080 px width and a 1920x1080 preview give 1080
        // * 1920 / 1080 = 1920 px of height.
        int height = width * previewSize.width / previewSize.height;
        setMeasuredDimension(width, height);
    }

    public void setPreviewSize(Camera.Size size) {
        previewSize = size;
        // Forces a new measure pass so onMeasure uses the new ratio.
        requestLayout();
    }
}
