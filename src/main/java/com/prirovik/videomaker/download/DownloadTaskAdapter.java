package com.prirovik.videomaker.download;

import java.io.IOException;

/**
 * A DownloadCallback in task terms: override only the events wanted. An abort is a failed
 * download; nothing in the download layer stops a task on its own.
 */
public abstract class DownloadTaskAdapter implements DownloadCallback {

    public void onTaskStart() {
    }

    public void onTaskFailed(Exception e) {
    }

    public void onTaskCompleted() {
    }

    public void onTaskStopped() {
    }

    @Override
    public void onStart() {
        onTaskStart();
    }

    @Override
    public void onProgress(int percentage) {
    }

    @Override
    public void onAborted() {
        onTaskFailed(new IOException("Download aborted"));
    }

    @Override
    public void onDone() {
        onTaskCompleted();
    }
}
