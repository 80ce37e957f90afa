/*
 * Music tab version of CategoryFragment, built by newInstance with no arguments. It pairs
 * MusicCategoryLoader and MusicHotLoader with MusicGridAdapter and MusicHotAdapter, and both
 * loaders receive this fragment to report their results.
 */
package com.prirovik.videomaker.music.fragments;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.music.adapter.AudioGridAdapter;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.adapter.MusicGridAdapter;
import com.prirovik.videomaker.music.adapter.MusicHotAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.loader.LoadingPresenter;
import com.prirovik.videomaker.music.loader.MusicCategoryLoader;
import com.prirovik.videomaker.music.loader.MusicHotLoader;

public class MusicCategoryFragment extends CategoryFragment {

    public static MusicCategoryFragment newInstance() {
        return new MusicCategoryFragment();
    }

    @Override
    public LoadingPresenter createCategoryLoader() {
        // Receives this fragment, which implements CategoryCallback and DetailCallback, to report
        // category loading.
        return new MusicCategoryLoader(this);
    }

    @Override
    public AudioListAdapter createHotAdapter() {
        return new MusicHotAdapter(getContext());
    }

    @Override
    public DataLoader createHotLoader() {
        return new MusicHotLoader(this);
    }

    @Override
    public AudioGridAdapter createCategoryAdapter() {
        return new MusicGridAdapter(getContext());
    }

    @Override
    public String getTitle() {
        // Reads the title through the application context, so it does not need the fragment to be
        // attached.
        return VideoMakerApplication.getInstance().getString(R.string.music_fragment_music_title);
    }
}
