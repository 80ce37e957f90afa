package com.prirovik.videomaker.music.adapter;

import android.content.Context;

/**
 * The songs of a category. Its rows are the plain audio rows.
 */
public class MusicListAdapter extends AudioListAdapter {

    public MusicListAdapter(Context context) {
        super(context);
    }
}
