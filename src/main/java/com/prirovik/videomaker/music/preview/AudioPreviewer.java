/*
 * Previews one Audio at a time, downloading it first unless it is a LocalAudio. play stops any
 * earlier preview or pending download, then either starts an AudioPlayer on the local file or
 * starts a MainThreadDownloadTask. The task's callbacks report to the AudioPreviewListener and, on
 * completion, either play the file or hand it to listener.startDownload. playingAudio and
 * pendingAudio track by reference which item is playing or downloading, and isPlaying and
 * isDownloading read them.
 */
package com.prirovik.videomaker.music.preview;

import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.LocalAudio;
import com.prirovik.videomaker.download.AudioDownloadBuilder;
import com.prirovik.videomaker.download.DownloadTaskAdapter;
import com.prirovik.videomaker.download.MainThreadDownloadTask;
import com.prirovik.videomaker.player.AudioPlayer;
import com.prirovik.videomaker.player.PlayerListener;

public class AudioPreviewer {
    /**
     * Both fields are compared by reference, so only the same Audio instance counts as playing or
     * downloading.
     */
    Audio playingAudio;
    Audio pendingAudio;
    MainThreadDownloadTask downloadTask;
    AudioPlayer player;

    PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            if (player != null) {
                player.start();
            }
        }

        @Override
        public boolean onError() {
            // Clearing playingAudio makes isPlaying false for the item that failed.
            playingAudio = null;
            return false;
        }

        @Override
        public void onCompleted() {
            // At the end of playback the player is stopped and dropped, and the item no longer
            // counts as playing.
            stopPlayer();
        }
    };

    AudioPreviewListener listener;

    public AudioPreviewer(AudioPreviewListener listener) {
        this.listener = listener;
    }

    private void cancelDownload() {
        // pendingAudio is cleared so isDownloading turns false at once; the task is paused and its
        // reference dropped.
        pendingAudio = null;
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
    }

    private void playLocalAudio(Audio audio) {
        // playingAudio is set first, then any existing player is stopped and replaced by a new one
        // for the audio's file URI.
        playingAudio = audio;
        if (player != null) {
            player.stop();
            player = null;
        }
        player = new AudioPlayer(audio.getAudioFile().getUri());
        player.setListener(playerListener);
        player.start();
        listener.onPlaybackStarted();
    }

    final void stopPlayer() {
        playingAudio = null;
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    public void stop() {
        cancelDownload();
        stopPlayer();
    }

    public void play(final Audio audio, final boolean autoPlay) {
        // A repeated call for the audio already playing or downloading is ignored, so tapping a
        // downloading item twice starts only one download.
        if (playingAudio != audio && pendingAudio != audio) {
            stop();
            if (audio instanceof LocalAudio) {
                if (autoPlay) {
                    playLocalAudio(audio);
                } else {
                    // A local file needs no download; its own URI becomes the download path and
                    // the audio goes straight to startDownload.
                    audio.setDownloadPath(audio.getAudioFile().getUri());
                    listener.startDownload(audio);
                }
            } else {
                // Set before the task starts, so isDownloading is already true when onTaskStart
                // reaches the listener.
                pendingAudio = audio;
                downloadTask = AudioDownloadBuilder.fromAudio(audio).setListener(new DownloadTaskAdapter() {
                    @Override
                    public void onTaskStart() {
                        listener.onDownloadStart();
                    }

                    @Override
                    public void onTaskFailed(Exception e) {
                        // Each terminal callback clears downloadTask and pendingAudio before
                        // notifying the listener, so the listener sees the item as no longer
                        // downloading.
                        downloadTask = null;
                        pendingAudio = null;
                        listener.onDownloadFailed();
                    }

                    @Override
                    public void onTaskCompleted() {
                        downloadTask = null;
                        pendingAudio = null;
                        if (autoPlay) {
                            playLocalAudio(audio);
                        } else {
                            listener.startDownload(audio);
                        }
                    }

                    @Override
                    public void onTaskStopped() {
                        // A stopped task is reported to the listener in the same way as a failure.
                        downloadTask = null;
                        pendingAudio = null;
                        listener.onDownloadFailed();
                    }
                }).build();
                downloadTask.start();
            }
        }
    }

    public boolean isPlaying(Audio audio) {
        return playingAudio == audio;
    }

    public void release() {
        // Release does the same as stop: it cancels any download and stops the player.
        stop();
    }

    public boolean isDownloading(Audio audio) {
        return pendingAudio == audio;
    }
}
