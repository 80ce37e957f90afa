/*
 * Copies camera frames into a video file while a FileVideoEncoder is set. On the GL thread,
 * onFrame draws the camera texture through the current CameraSettings into an offscreen
 * framebuffer of the encoder's size, reads the RGBA pixels into the encoder's buffer and writes
 * them as the next frame. startRecording installs the encoder; stopRecording takes it away under
 * the lock, queues deletion of the GL objects and reports the result to the callback.
 */
package com.prirovik.videorecorder.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.prirovik.filter.CameraSettings;
import com.prirovik.videorecorder.gl.encoder.FileVideoEncoder;

/**
 * While recording, draws each camera frame again through its filter into a framebuffer of the
 * encoder's size, reads the pixels back and hands them to the encoder. Start and finish are told
 * to the callback.
 */
public class GLRecorder {
    // Texture matrix factor that turns rows upside down: glReadPixels starts at the bottom row.
    private static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    private final Context context;
    private final Object lock;
    private final float[] matrix = new float[16];
    private CameraSettings settings;
    private FrameSource callback;
    private GLSurfaceView surfaceView;
    private FileVideoEncoder encoder;
    /**
     * Made lazily by the first frame after recording starts, at that encoder's size, and dropped
     * at stop so the next encoder gets its own.
     */
    private int[] framebuffer;
    private int[] texture;

    public GLRecorder(Context context, CameraSettings settings, Object lock) {
        this.context = context;
        this.settings = settings;
        this.lock = lock;
    }

    public void setCallback(FrameSource callback) {
        this.callback = callback;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setSettings(CameraSettings settings) {
        synchronized (lock) {
            this.settings = settings;
        }
    }

    public void startRecording(FileVideoEncoder encoder, boolean audio) {
        synchronized (lock) {
            this.encoder = encoder;
        }
        // Runs outside the lock; setCallback must have been called before this.
        callback.onRecordStart();
    }

    /**
     * Closes the encoder. The callback hears success when the file holds frames and the recording
     * was stopped, not paused.
     */
    public void stopRecording(boolean pause) {
        FileVideoEncoder finished;
        final int[] oldFramebuffer;
        final int[] oldTexture;
        // Taking the encoder out under the lock makes onFrame see null at once, so no frame is
        // written after this point.
        synchronized (lock) {
            finished = encoder;
            encoder = null;
            oldFramebuffer = framebuffer;
            oldTexture = texture;
            framebuffer = null;
        }
        if (finished == null) {
            return;
        }
        if (oldFramebuffer != null) {
            // GL objects must be deleted on the thread that holds the context, so the deletion is
            // queued to the GL thread.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteFramebuffers(1, oldFramebuffer, 0);
                    GLES20.glDeleteTextures(1, oldTexture, 0);
                }
            });
        }
        // The encoder closes outside the lock, so closing it does not make onFrame wait.
        callback.onRecordFinish(finished.release() && !pause);
    }

    /**
     * GL thread, after the renderer drew a frame.
     */
    void onFrame(int cameraTexture, float[] texMatrix) {
        synchronized (lock) {
            if (encoder == null) {
                return;
            }
            if (framebuffer == null) {
                createFramebuffer(encoder.width, encoder.height);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glViewport(0, 0, encoder.width, encoder.height);
            // FLIP acts on the coordinate first, turning v into 1 - v, and the camera's matrix
            // acts after it. The bottom-up rows that glReadPixels returns then come out top-down.
            Matrix.multiplyMM(matrix, 0, texMatrix, 0, FLIP, 0);
            settings.draw(context, cameraTexture, matrix);
            // The buffer must hold width × height × 4 bytes; for 640×480 that is 1,228,800.
            GLES20.glReadPixels(0, 0, encoder.width, encoder.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    encoder.getBuffer());
            // Binding framebuffer 0 again leaves the screen as the target for the renderer's next
            // frame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            encoder.writeFrame();
        }
    }

    private void createFramebuffer(int width, int height) {
        framebuffer = new int[1];
        texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture[0], 0);
    }
}
