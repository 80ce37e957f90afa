package com.prirovik.videomaker.music.adapter;

import android.content.Context;

/**
 * The hot dubs above the dubs categories. Its rows are the plain audio rows.
 */
public class CategoryListAdapter extends AudioListAdapter {

    public CategoryListAdapter(Context context) {
        super(context);
    }
}
