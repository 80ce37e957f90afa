/*
 * Holds the thumbnail ImageView of a my-videos grid cell, kept as the view's tag so recycled cells
 * skip the lookup.
 */
package com.prirovik.videomaker.videos.adapter;

import android.view.View;
import android.widget.ImageView;

import com.luo.lwy.adbanner.R;

class MyVideoViewHolder {
    final MyVideosAdapter adapter;
    public ImageView thumbnail;
    public MyVideoViewHolder(MyVideosAdapter adapter,View view) {
        this.adapter = adapter;
        thumbnail = (ImageView) view.findViewById(R.id.image);
    }
}
