package com.prirovik.videomaker.music.adapter;

import android.content.Context;

/**
 * The audio on the device. Its rows are the plain audio rows.
 */
public class LocalListAdapter extends AudioListAdapter {

    public LocalListAdapter(Context context) {
        super(context);
    }
}
