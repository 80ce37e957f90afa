/*
 * Draws the camera preview on a GLSurfaceView and passes each frame on. When the surface is
 * created, it makes an external texture with a SurfaceTexture on it and hands that to the view.
 * Each onDrawFrame latches the newest image and draws it through the current CameraSettings. It
 * then gives the texture, matrix, preview size and timestamp to the frame listener and the
 * recorder. The lock guards the settings, the preview size, the surface texture and the stopped
 * flag.
 */
package com.prirovik.videorecorder.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.prirovik.filter.CameraSettings;
import com.prirovik.videomaker.record.gl.CameraGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the camera view: makes the camera's texture when the surface is created, then draws
 * each camera frame through the current filter, tells the frame listener and lets the recorder
 * take the frame.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private final Object lock;
    private final float[] texMatrix = new float[16];
    private CameraSettings settings;
    private GLFrameListener frameListener;
    private GLRecorder recorder;
    private CameraGLSurfaceView surfaceView;
    private SurfaceTexture surfaceTexture;
    private int texture;
    private int width;
    private int height;
    private int previewWidth;
    private int previewHeight;
    private boolean stopped;

    public GLRenderer(Context context, CameraSettings settings, Object lock) {
        this.context = context;
        this.settings = settings;
        this.lock = lock;
    }

    public void setFrameListener(GLFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setRecorder(GLRecorder recorder) {
        this.recorder = recorder;
    }

    public void setSurfaceView(CameraGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // GLSurfaceView needs the client version before setRenderer; version 2 gives the GLES 2.0
        // context that the GLES20 calls use.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
    }

    public void setSettings(CameraSettings settings) {
        synchronized (lock) {
            this.settings = settings;
        }
    }

    public void setPreviewSize(int width, int height) {
        synchronized (lock) {
            previewWidth = width;
            previewHeight = height;
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * No frame is drawn after this, until the surface is created again.
     */
    public void stop() {
        synchronized (lock) {
            stopped = true;
        }
    }

    public void release() {
        synchronized (lock) {
            if (surfaceTexture != null) {
                // After release, onDrawFrame returns early until a new surface creates a new
                // SurfaceTexture.
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        CameraSettings.contextCreated();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Images reach a SurfaceTexture as external images, so the texture is bound to the OES
        // external target, not TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        synchronized (lock) {
            texture = textures[0];
            surfaceTexture = new SurfaceTexture(texture);
            // A new surface restarts drawing even after stop.
            stopped = false;
        }
        surfaceView.onTextureReady(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            if (stopped || surfaceTexture == null) {
                return;
            }
            // updateTexImage latches the newest image into the texture; the transform matrix read
            // after it belongs to that image.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // The viewport is set on every frame because the recorder's onFrame sets its own
            // viewport for the encoder's size.
            GLES20.glViewport(0, 0, width, height);
            settings.draw(context, texture, texMatrix);
            if (frameListener != null) {
                frameListener.onFrameData(texture, texMatrix, previewWidth, previewHeight, surfaceTexture.getTimestamp());
            }
            if (recorder != null) {
                // The recorder runs last, after the screen is drawn, on this thread and still
                // inside the lock.
                recorder.onFrame(texture, texMatrix);
            }
        }
    }
}
