/*
 * Lists audio stored on the device, using LocalLoader and LocalListAdapter inside the shared
 * DetailFragment list. Since loadOnStart returns false, nothing loads when the views are set up;
 * the first load starts when the tab becomes visible with an empty adapter.
 */
package com.prirovik.videomaker.music.fragments;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.adapter.LocalListAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.loader.LocalLoader;

public class LocalFragment extends DetailFragment {

    public static LocalFragment newInstance() {
        return new LocalFragment();
    }

    @Override
    public AudioListAdapter createAdapter() {
        return new LocalListAdapter(getContext());
    }

    @Override
    public DataLoader createLoader() {
        // LocalLoader gets a context to reach device storage and this fragment for its callbacks.
        return new LocalLoader(getContext(), this);
    }

    @Override
    public boolean loadOnStart() {
        // Defers the first load until DetailFragment.setUserVisibleHint sees the tab visible and
        // the adapter empty.
        return false;
    }

    @Override
    public String getTitle() {
        return VideoMakerApplication.getInstance().getString(R.string.music_fragment_local_title);
    }
}
