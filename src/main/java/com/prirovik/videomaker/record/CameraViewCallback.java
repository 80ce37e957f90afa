/*
 * Reports a camera view's preview and recording state, and its errors.
 */
package com.prirovik.videomaker.record;

public interface CameraViewCallback {
    void onStateChanged(boolean previewing, boolean recording);

    void onError(Exception e);
}
