/*
 * Opens the first camera facing the chosen way, sets its preview to the largest supported size
 * within 1280x720, and rotates its display to match the screen orientation. setFaceFront must be
 * called before open(); release() and stopPreview() need an open camera, and isReady tells whether
 * one is open.
 */
package com.prirovik.videomaker.record;

import android.content.Context;
import android.hardware.Camera;

/**
 * Opens the front or back camera at the largest preview size within 1280x720 and turns its display
 * for a portrait or landscape screen.
 */
public class CameraHelper {
    private boolean portrait;
    private boolean faceFront;
    private Camera camera;
    private Camera.CameraInfo info;
    private PreviewSize previewSize;

    private CameraHelper(boolean portrait) {
        this.portrait = portrait;
    }

    public static CameraHelper create(Context context, boolean portrait) {
        return new CameraHelper(portrait);
    }

    public void setFaceFront(boolean faceFront) {
        this.faceFront = faceFront;
    }

    /**
     * Throws when no camera faces the chosen way.
     */
    public void open() {
        int facing = faceFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The loop stops at the first camera facing the chosen way and keeps its info for the
        // rotation below.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                camera = Camera.open(i);
                info = cameraInfo;
            }
        }
        if (camera == null) {
            throw new RuntimeException("CameraHelper: no camera facing " + facing);
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Example: among 1920x1080, 1280x720 and 640x480, 1920x1080 is too large, and 1280x720
            // wins with 921600 pixels against 307200.
            if (size.width <= 1280 && size.height <= 720
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // If no supported size fits, the camera's current preview size is kept.
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        previewSize = new PreviewSize(best.width, best.height);
        // Applies the rotation now that info is known; before open(), setPortrait only records the
        // flag.
        setPortrait(portrait);
    }

    public void release() {
        camera.release();
        camera = null;
    }

    public boolean isReady() {
        return camera != null;
    }

    public Camera getCamera() {
        return camera;
    }

    public PreviewSize getPreviewSize() {
        return previewSize;
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    /**
     * Turns the display by the sensor's orientation, less 90 degrees for a landscape screen (mirrored
     * for the front camera).
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        if (camera != null) {
            // Example for a back camera with orientation 90: portrait gives (90-0+360)%360=90 and
            // landscape gives 0. For a front camera with orientation 270: portrait gives
            // (360-270)%360=90 and landscape gives (360-0)%360=0.
            int degrees = portrait ? 0 : 90;
            int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(rotation);
        }
    }
}
