package com.prirovik.videomaker.music.adapter;

import android.content.Context;

/**
 * The hot songs above the music categories. Its rows are the plain audio rows.
 */
public class MusicHotAdapter extends AudioListAdapter {

    public MusicHotAdapter(Context context) {
        super(context);
    }
}
