/*
 * Base for camera preview views that holds the shared previewing and recording flags and the two
 * listeners that subclasses report to. Subclasses change the flags and then call notifyCallback,
 * which passes both flags to the view callback. Frame and record events go to the FrameSource
 * given through setVideoRecorderCallback. setup is the public entry point and forwards to the
 * subclass's init.
 */
package com.prirovik.videomaker.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prirovik.videorecorder.gl.FrameSource;
import com.prirovik.zenutilis.log.ExceptionLogger;

public abstract class CameraView extends FrameLayout {
    /**
     * Set only by subclasses. GLCameraView treats previewing and recording as mutually exclusive
     * after a successful change.
     */
    protected boolean previewing;
    protected boolean recording;
    /**
     * Receives record start and finish events forwarded by subclasses; may be null.
     */
    protected FrameSource videoRecorderCallback;
    protected CameraViewCallback cameraViewCallback;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any exception thrown by the listener is logged and swallowed, so a failing callback cannot
     * interrupt the state change that triggered it.
     */
    protected void notifyCallback() {
        try {
            // With no listener set, a state change is simply not reported.
            if (cameraViewCallback != null) {
                cameraViewCallback.onStateChanged(previewing, recording);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setCameraViewCallback(CameraViewCallback cameraViewCallback) {
        this.cameraViewCallback = cameraViewCallback;
    }

    public void setVideoRecorderCallback(FrameSource videoRecorderCallback) {
        this.videoRecorderCallback = videoRecorderCallback;
    }

    /**
     * Must run before the view's surface events arrive, because subclasses build their rendering
     * objects here.
     */
    public void setup(CameraConfig config) {
        init(config);
    }

    public abstract void init(CameraConfig config);

    public abstract void startRecording(boolean audioEnabled);

    public abstract void stopRecording(boolean shouldPause);

    public abstract void hide();

    public abstract void show();

    public abstract void setPortrait(boolean portrait);

    public abstract void setFaceFront(boolean faceFront);
}
