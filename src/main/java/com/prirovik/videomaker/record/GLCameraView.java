package com.prirovik.videomaker.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirovik.filter.CameraSettings;
import com.prirovik.videomaker.record.gl.CameraGLCallback;
import com.prirovik.videomaker.record.gl.CameraGLSurfaceView;
import com.prirovik.videorecorder.gl.FrameSource;
import com.prirovik.videorecorder.gl.GLFrameListener;
import com.prirovik.videorecorder.gl.GLRecorder;
import com.prirovik.videorecorder.gl.GLRenderer;
import com.prirovik.videorecorder.gl.encoder.FileVideoEncoder;
import com.prirovik.zenutilis.log.ExceptionLogger;

import java.io.File;
import java.io.IOException;

/**
 * Shows a filtered OpenGL camera preview and records it to a file. init builds a GLRecorder and a
 * GLRenderer that share one lock object and the configured settings, and both are tied to a
 * CameraGLSurfaceView added as the bottom child. Surface callbacks drive the camera: holder
 * creation and texture readiness open it once, texture readiness feeds the preview into the
 * renderer's SurfaceTexture, and each new frame requests a render. Holder destruction tears
 * everything down. Recording builds a FileVideoEncoder at the preview size, and every state change
 * goes through notifyCallback.
 */
public class GLCameraView extends CameraView implements SurfaceTexture.OnFrameAvailableListener, CameraGLCallback,
        GLFrameListener, FrameSource {
    /**
     * Null until init runs. Non-null means init already ran.
     */
    protected CameraGLSurfaceView glSurfaceView;
    private CameraHelper camera;
    /**
     * True from texture ready to holder destroyed; onMeasure only applies its custom sizing while
     * this is set.
     */
    private boolean surfaceReady;
    private CameraSettings settings;
    private GLRenderer glRenderer;
    private GLRecorder glRecorder;
    /**
     * The same instance is handed to both the recorder and the renderer.
     */
    private Object lock;
    private boolean audioEnabled;
    private boolean cameraStarted;
    /**
     * Once a camera open fails, startCamera returns early for the rest of this view's life,
     * because nothing in this class clears the flag.
     */
    private boolean initFailed;
    private CameraConfig config;
    private boolean portrait;
    private boolean faceFront;

    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GLCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(CameraConfig config) {
        // A second init would add another surface view and replace the recorder and renderer.
        if (glSurfaceView != null) {
            throw new RuntimeException("Could not init twice.");
        }

        lock = new Object();
        this.config = config;
        settings = config.settings;
        glRecorder = new GLRecorder(getContext(), settings, lock);
        glRecorder.setCallback(this);
        createSurfaceView();
    }


    private int bufferSize(int width, int height) {
        // Four bytes per pixel, so a 1280x720 preview gives 3,686,400 bytes.
        return width * height * 4;
    }

    private void stopRecorder(final boolean pause) {
        glRecorder.stopRecording(pause);
    }

    private void createSurfaceView() {
        glSurfaceView = new CameraGLSurfaceView(getContext());
        LayoutParams params = generateDefaultLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Index 0 puts the GL surface below any other children. WRAP_CONTENT height lets it size
        // itself from the preview ratio, and onMeasure leaves that height unbounded.
        addView(glSurfaceView, 0, params);
        glSurfaceView.setCallback(this);
        glRecorder.setSurfaceView(glSurfaceView);

        glRenderer = new GLRenderer(getContext().getApplicationContext(), settings, lock);
        glRenderer.setFrameListener(this);
        glRenderer.setRecorder(glRecorder);
        glRenderer.setSurfaceView(glSurfaceView);

        // In this mode frames are drawn only when requestRender is called, which onFrameAvailable
        // does for each camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glRecorder.setSettings(settings);
        glRenderer.setSettings(settings);
    }

    private void startCamera() {
        // should init and surface are ready.
        // should not called twice.

        if (cameraStarted || initFailed) {
            return;
        }

        try {
            openCamera();
        } catch (Exception e) {
            // The failure is recorded before reporting, so later surface callbacks do not try to
            // open the camera again.
            initFailed = true;
            // make sure the camera init failed
            ExceptionLogger.report(e);

            if (cameraViewCallback != null) {
                cameraViewCallback.onError(e);
            }

            return;
        }

        cameraStarted = true;
        // Resumes the GL surface; stopCamera pauses it again.
        glSurfaceView.onResume();

        PreviewSize size = camera.getPreviewSize();
        // The size comes from the freshly opened helper, so it reflects the current portrait
        // setting.
        glRenderer.setPreviewSize(size.width, size.height);
    }

    private void stopCamera() {
        // A no-op when the camera never started or is already stopped.
        if (cameraStarted) {
            cameraStarted = false;

            // Each teardown step has its own try, so a failure while stopping the recorder or the
            // preview still lets the camera be released.
            try {
                stopRecorder(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                releaseCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }

            previewing = false;
            recording = false;
            notifyCallback();

            // Renderer teardown runs after the flags are reported, and the surface is paused last.
            if (glSurfaceView != null) {
                glRenderer.stop();
                glRenderer.release();
                // pause the surface view.
                glSurfaceView.onPause();
            }
        }
    }

    /***************************************
     * camera
     ***************************************/

    private void openCamera() {
        // A new helper is made on each open, so the portrait and faceFront values current at that
        // moment are the ones used.
        camera = CameraHelper.create(getContext(), isPortrait());

        camera.setFaceFront(faceFront);
        camera.open();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Cleared so that a later stopCamera does not release it twice.
            camera = null;
        }
    }

    private void startPreview() throws IOException {
        if (!camera.isReady()) {
            throw new RuntimeException("CameraView: Camera is not ready.");
        }

        // The renderer's SurfaceTexture must exist by now, which is why this runs from
        // onTextureReady.
        camera.getCamera().setPreviewTexture(glRenderer.getSurfaceTexture());

        PreviewSize size = camera.getPreviewSize();
        // The GL view gets the size before frames start, so its layout can match the preview
        // ratio.
        glSurfaceView.setPreviewSize(size.width, size.height);

        camera.getCamera().startPreview();
    }

    private void stopPreview() {
        camera.stopPreview();
    }

    /***************************************
     * Control
     ***************************************/

    private void startEncoding() {
        // The encoder uses the camera's preview size, and output goes to the path from the config
        // given to init.
        PreviewSize size = camera.getPreviewSize();
        int bufferSize = bufferSize(size.width, size.height);

        FileVideoEncoder encoder = new FileVideoEncoder(
                new File(config.outputPath),
                size.width,
                size.height, bufferSize
        );
        glRecorder.startRecording(encoder, audioEnabled);
    }

    private boolean isPortrait() {
        return portrait;
    }

    /***************************************
     * Event
     ****************************************/

    @Override
    public void onTextureReady(SurfaceTexture surfaceTexture) {
        // If the camera failed to open, startPreview throws below and both flags end up false.
        startCamera();
        // Set even when the camera failed, so onMeasure starts sizing the GL child from here on.
        surfaceReady = true;

        try {
            // The listener is attached before the preview starts, so the first frame already
            // triggers a render.
            surfaceTexture.setOnFrameAvailableListener(this);
            startPreview();
            previewing = true;
            recording = false;
        } catch (Exception e) {
            ExceptionLogger.report(e);

            previewing = false;
            recording = false;
        }

        notifyCallback();
    }

    @Override
    public void onHolderCreated(SurfaceHolder holder) {
        // startCamera also runs from onTextureReady, and the cameraStarted guard turns whichever
        // call comes second into a no-op.
        startCamera();
    }

    /**
     * The filter goes to both the recorder and the renderer. The settings field keeps the one from
     * the config.
     */
    public void applySettings(CameraSettings settings) {
        glRecorder.setSettings(settings);
        glRenderer.setSettings(settings);
    }

    @Override
    public void onFrameData(int index, float[] mtx, float cropWidth, float cropHeight, long timestamp) {
    }

    /**
     * Recorder events are forwarded only when a FrameSource has been set.
     */
    @Override
    public void onRecordStart() {
        if (videoRecorderCallback != null) {
            videoRecorderCallback.onRecordStart();
        }
    }

    @Override
    public void onRecordFinish(boolean success) {
        if (videoRecorderCallback != null) {
            videoRecorderCallback.onRecordFinish(success);
        }
    }


    @Override
    public void hide() {
        // The GL child is hidden together with this view.
        if (glSurfaceView != null) {
            glSurfaceView.setVisibility(View.GONE);
        }

        setVisibility(View.GONE);
    }

    @Override
    public void onHolderDestroyed(SurfaceHolder holder) {
        // Cleared first, so any measure pass during teardown falls back to plain FrameLayout
        // sizing.
        surfaceReady = false;
        stopCamera();
    }

    @Override
    public void startRecording(boolean audioEnabled) {
        // Stored because startEncoding reads it when it starts the recorder.
        this.audioEnabled = audioEnabled;

        try {
            startEncoding();
            recording = true;
            previewing = false;
        } catch (Exception e) {
            ExceptionLogger.log(e);

            previewing = false;
            recording = false;
        }
        notifyCallback();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        if (glSurfaceView != null) {
            glSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRecording(boolean shouldPause) {
        // Calls made while not recording do nothing and send no notification.
        if (isRecording()) {
            try {
                stopRecorder(shouldPause);
                recording = false;
                // On success the view goes back to plain preview.
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
                previewing = false;
            }

            notifyCallback();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (glSurfaceView != null) {
            // Each camera frame asks for one render, since the render mode waits for explicit
            // requests.
            glSurfaceView.requestRender();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so children have a size even before the surface is ready.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!surfaceReady) {
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (glSurfaceView != null) {
            //noinspection WrongConstant
            glSurfaceView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setPortrait(boolean portrait) {
        // Repeated calls with the same value do nothing.
        if (portrait != this.portrait) {
            this.portrait = portrait;
            // With no camera open, the new value is only stored and used by the next openCamera.
            if (camera != null) {
                camera.setPortrait(portrait);

                // After the helper changes orientation, the new preview size is pushed to both the
                // renderer and the GL view, so scaling and layout stay in step.
                PreviewSize size = camera.getPreviewSize();
                if (size != null) {
                    if (glRenderer != null) {
                        glRenderer.setPreviewSize(size.width, size.height);
                    }
                    if (glSurfaceView != null) {
                        glSurfaceView.setPreviewSize(size.width, size.height);
                    }
                }
            }
        }
    }


    @Override
    public void setFaceFront(boolean faceFront) {
        // Only stored here: openCamera reads it, so a change made while the camera is open waits
        // for the next open.
        this.faceFront = faceFront;
    }
}
