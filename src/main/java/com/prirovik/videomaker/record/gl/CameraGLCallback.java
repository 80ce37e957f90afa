package com.prirovik.videomaker.record.gl;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * Told on the main thread when the camera texture exists and when the view's surface comes and goes.
 */
public interface CameraGLCallback {
    void onTextureReady(SurfaceTexture surfaceTexture);

    void onHolderCreated(SurfaceHolder holder);

    void onHolderDestroyed(SurfaceHolder holder);
}
