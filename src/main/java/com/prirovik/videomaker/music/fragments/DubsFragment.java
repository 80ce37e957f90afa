/*
 * Shows the dubs of one category as a DetailFragment list under a title bar with a back button.
 * newInstance puts the category in the arguments as a Serializable, and onCreate reads it back
 * before onActivityCreated needs it for the loader and the title text. Back posts a tab-switch
 * event to the DUBS tab. With loadOnStart true, the list loads as soon as the views are set up.
 */
package com.prirovik.videomaker.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.adapter.DubsListAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.loader.DubsListLoader;
import com.prirovik.videomaker.widgets.titlebar.BackClickListener;
import com.prirovik.videomaker.widgets.titlebar.BackTextTitleBar;

public class DubsFragment extends DetailFragment {
    private AudioCategory category;
    private BackTextTitleBar titleBar;

    public static DubsFragment newInstance(AudioCategory category) {
        DubsFragment fragment = new DubsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putSerializable("DUBS_AUDIO_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AudioListAdapter createAdapter() {
        return new DubsListAdapter(getContext());
    }

    @Override
    public DataLoader createLoader() {
        // Called from initLoader during onActivityCreated, after onCreate has set category.
        return new DubsListLoader(category, this);
    }

    @Override
    public boolean loadOnStart() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the base layout, so this layout must also hold the ids that bindViews looks up,
        // plus title_bar.
        return inflater.inflate(R.layout.music_dubs_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super runs first so the list views and loader exist before the title bar is set up.
        setupTitleBar();
    }

    private void setupTitleBar() {
        //title bar
        titleBar = (BackTextTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new BackClickListener() {
            @Override
            public void onBack() {
                // Back switches to the DUBS tab through the bus.
                Bus.postSwitchTabEvent(MusicTabFragment.DUBS);
            }
        });
        titleBar.setText(category.getDisplayName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments set by newInstance; building the fragment any other way leaves no
        // category to read.
        category = (AudioCategory) getArguments().getSerializable("DUBS_AUDIO_CATEGORY");
    }

    @Override
    public String getTitle() {
        return VideoMakerApplication.getInstance().getString(R.string.music_fragment_dubs_title);
    }
}
