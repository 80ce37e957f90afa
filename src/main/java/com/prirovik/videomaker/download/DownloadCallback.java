/*
 * Download lifecycle: a start, percentage progress, then either aborted or done.
 */
package com.prirovik.videomaker.download;

public interface DownloadCallback {
    void onStart();

    void onProgress(int percentage);

    void onAborted();

    void onDone();
}
