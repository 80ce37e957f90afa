/*
 * Fills the music category grid; the base grid adapter calls createListFragment for whichever
 * category a cell opens.
 */
package com.prirovik.videomaker.music.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.music.fragments.MusicFragment;

/**
 * Music categories; a cell opens the category's songs.
 */
public class MusicGridAdapter extends AudioGridAdapter {

    public MusicGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected Fragment createListFragment(AudioCategory category) {
        // A MusicFragment built from the given category, so the opened list shows that category's
        // songs.
        return MusicFragment.newInstance(category);
    }
}
