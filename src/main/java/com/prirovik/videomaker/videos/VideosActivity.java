/*
 * Inflates activity_videos, sets the screen title, and passes the layout's TabView a newly created
 * MyVideosFragment and LocalVideosFragment, along with the index 0. A fresh pair of fragments is
 * built on every onCreate, and each fragment starts loading its own list once its view is created.
 */
package com.prirovik.videomaker.videos;

import android.os.Bundle;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.base.VideoMakerActionBarActivity;
import com.prirovik.videomaker.videos.loader.LocalVideosFragment;
import com.prirovik.videomaker.videos.loader.MyVideosFragment;
import com.prirovik.videomaker.widgets.tab.TabFragment;
import com.prirovik.videomaker.widgets.tab.TabView;

/**
 * The videos screen: My videos and Local videos as two tabs.
 */
public class VideosActivity extends VideoMakerActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        setTitle(R.string.videos_title);
        TabView tabView = (TabView) findViewById(R.id.tab_view);
        tabView.setFragments(this, new TabFragment[] {new MyVideosFragment(), new LocalVideosFragment()}, 0);
    }
}
