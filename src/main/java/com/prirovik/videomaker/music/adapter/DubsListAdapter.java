package com.prirovik.videomaker.music.adapter;

import android.content.Context;

/**
 * The dubs of a category. Its rows are the plain audio rows.
 */
public class DubsListAdapter extends AudioListAdapter {

    public DubsListAdapter(Context context) {
        super(context);
    }
}
