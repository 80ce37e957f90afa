/*
 * Wires four home tiles to one click handler, which logs the matching analytics event and then
 * starts that tile's screen. The action bar's left view is hidden on this screen.
 */
package com.prirovik.videomaker.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.analytics.MainFuncEvents;
import com.prirovik.videomaker.base.VideoMakerActionBarActivity;
import com.prirovik.videomaker.music.MusicActivity;
import com.prirovik.videomaker.photo.pickphoto.PhotoActivity;
import com.prirovik.videomaker.record.RecordActivity;
import com.prirovik.videomaker.videos.VideosActivity;

/**
 * The home screen: one entry a job, each logged as a MainFuncClick event before its screen opens.
 */
public class MainActivity extends VideoMakerActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActionBarView().findViewById(R.id.action_bar_left).setVisibility(View.GONE);
        // All four tiles share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById(R.id.main_shoot).setOnClickListener(this);
        findViewById(R.id.main_videos).setOnClickListener(this);
        findViewById(R.id.main_pick_photo).setOnClickListener(this);
        findViewById(R.id.main_pick_music).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Class<? extends Activity> screen;
        int id = view.getId();
        if (id == R.id.main_shoot) {
            MainFuncEvents.shootFirst();
            screen = RecordActivity.class;
        } else if (id == R.id.main_videos) {
            MainFuncEvents.videos();
            screen = VideosActivity.class;
        } else if (id == R.id.main_pick_photo) {
            MainFuncEvents.pickPhoto();
            screen = PhotoActivity.class;
        } else {
            MainFuncEvents.pickUpMusic();
            screen = MusicActivity.class;
        }
        // Each branch logs before this launch, so the event is already sent even if startActivity
        // throws.
        startActivity(new Intent(this, screen));
    }
}
