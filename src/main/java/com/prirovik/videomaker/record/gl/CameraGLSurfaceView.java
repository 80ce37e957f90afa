package com.prirovik.videomaker.record.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView showing the camera. Once a preview size is set it takes its height from the width
 * and the preview's aspect ratio. Surface and texture events go to the CameraGLCallback.
 */
public class CameraGLSurfaceView extends GLSurfaceView {
    private CameraGLCallback callback;
    private Renderer renderer;
    private int previewWidth;
    private int previewHeight;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public void setCallback(CameraGLCallback callback) {
        this.callback = callback;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        super.setRenderer(renderer);
    }

    /**
     * The renderer set on this view, whose callbacks the GL thread calls.
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Called by the renderer on the GL thread; the callback hears it on the main thread.
     */
    public void onTextureReady(final SurfaceTexture surfaceTexture) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onTextureReady(surfaceTexture);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (callback != null) {
            callback.onHolderCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onHolderDestroyed(holder);
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (previewWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * previewHeight / previewWidth);
    }
}
