/*
 * Reports bytes read against the total length; last marks the final update.
 */
package com.prirovik.videomaker.download;

interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean last);
}
