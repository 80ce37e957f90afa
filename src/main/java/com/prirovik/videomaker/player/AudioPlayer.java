/*
 * Wraps one MediaPlayer per playback: start() creates it and prepares it asynchronously, a later
 * start() after onPrepared plays it, and stop() releases it so the next start() prepares afresh.
 * Player callbacks are passed on to the listener.
 */
package com.prirovik.videomaker.player;

import android.media.MediaPlayer;
import com.prirovik.zenutilis.log.ExceptionLogger;

/**
 * Plays one audio, from a file path or a URL. The first start() prepares the player; a start() once prepared plays.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private final String uri;
    private MediaPlayer player;
    /**
     * Set by onPrepared and cleared by stop(); a start() before it is set does nothing.
     */
    private boolean prepared;
    private PlayerListener listener;

    public AudioPlayer(String uri) {
        this.uri = uri;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            try {
                player.setDataSource(uri);
                player.prepareAsync();
            } catch (Exception e) {
                ExceptionLogger.log(e);
                // A failed setup is reported as an error; when there is no listener or it returns
                // false, completion is reported instead.
                if (!onError(player, 0, 0)) {
                    onCompletion(player);
                }
            }
        } else if (prepared) {
            player.start();
        }
    }

    public void stop() {
        prepared = false;
        if (player != null) {
            // A released player can't be reused, so it is dropped and the next start() builds a
            // new one.
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return listener != null && listener.onError();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompleted();
        }
    }
}
