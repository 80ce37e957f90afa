/*
 * Hosts the music tab fragment and listens on the Bus. It closes as soon as any DownloadEvent
 * arrives, so choosing an audio ends the picker.
 */
package com.prirovik.videomaker.music;

import android.os.Bundle;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.base.VideoMakerActionBarActivity;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.download.DownloadEvent;
import com.prirovik.videomaker.music.fragments.MusicTabFragment;

/**
 * The music picker. The chosen audio goes out as a DownloadEvent on the Bus, and the picker then
 * closes.
 */
public class MusicActivity extends VideoMakerActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        setTitle(R.string.music_activity_title);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.music_container, new MusicTabFragment()).commit();
        }
        // Stays registered for the activity's whole life, paired with the unregister in onDestroy,
        // so an event posted while it is in the background still closes it.
        Bus.registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregisterSubscriber(this);
    }

    /**
     * The event's content is not read; its arrival alone finishes the picker.
     */
    public void onEventMainThread(DownloadEvent event) {
        finish();
    }
}
