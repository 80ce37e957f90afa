package com.prirovik.videomaker.music.adapter;

import com.prirovik.videomaker.api.beans.Audio;

/**
 * What an audio row asks of its fragment: the preview state, the preview click, and using the
 * audio.
 */
public interface FragmentCallback {

    boolean isPlaying(Audio audio);

    boolean isDownloading(Audio audio);

    void bindItemClick(AudioViewHolder holder, int position);

    void startDownload(Audio audio);
}
