/*
 * The concrete category grid for dubs: a tapped category becomes a new DubsFragment built from
 * that category.
 */
package com.prirovik.videomaker.music.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.music.fragments.DubsFragment;

/**
 * Dubs categories; a cell opens the category's dubs.
 */
public class CategoryGridAdapter extends AudioGridAdapter {

    public CategoryGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected Fragment createListFragment(AudioCategory category) {
        // Called on each tap, so every tap gets a fresh fragment.
        return DubsFragment.newInstance(category);
    }
}
