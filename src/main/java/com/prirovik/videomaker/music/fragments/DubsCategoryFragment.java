/*
 * Dubs tab version of CategoryFragment, built by newInstance with no arguments. It pairs
 * DubsCategoryLoader and DubsHotLoader with the category grid and list adapters, and both loaders
 * receive this fragment to report their results.
 */
package com.prirovik.videomaker.music.fragments;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.music.adapter.AudioGridAdapter;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.adapter.CategoryGridAdapter;
import com.prirovik.videomaker.music.adapter.CategoryListAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.loader.DubsCategoryLoader;
import com.prirovik.videomaker.music.loader.DubsHotLoader;
import com.prirovik.videomaker.music.loader.LoadingPresenter;

public class DubsCategoryFragment extends CategoryFragment {

    public static DubsCategoryFragment newInstance() {
        return new DubsCategoryFragment();
    }

    @Override
    public LoadingPresenter createCategoryLoader() {
        // Receives this fragment, which implements CategoryCallback and DetailCallback, to report
        // category loading.
        return new DubsCategoryLoader(this);
    }

    @Override
    public AudioListAdapter createHotAdapter() {
        return new CategoryListAdapter(getContext());
    }

    @Override
    public DataLoader createHotLoader() {
        return new DubsHotLoader(this);
    }

    @Override
    public AudioGridAdapter createCategoryAdapter() {
        return new CategoryGridAdapter(getContext());
    }

    @Override
    public String getTitle() {
        // Reads the title through the application context, so it does not need the fragment to be
        // attached.
        return VideoMakerApplication.getInstance().getString(R.string.music_fragment_dubs_title);
    }
}
