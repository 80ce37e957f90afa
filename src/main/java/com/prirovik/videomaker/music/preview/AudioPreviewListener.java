package com.prirovik.videomaker.music.preview;

import com.prirovik.videomaker.api.beans.Audio;

/**
 * What AudioPreviewer reports: download start and failure, playback start, and an audio ready to
 * be used.
 */
public interface AudioPreviewListener {

    void onDownloadStart();

    void onDownloadFailed();

    void onPlaybackStarted();

    void onLoadFinished();

    void startDownload(Audio audio);
}
