/*
 * Caches the icon and name views of an inflated sticky-grid header, so getHeaderView can rebind a
 * recycled header without looking the views up again.
 */
package com.prirovik.videomaker.videos.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

class HeaderViewHolder {
    final LocalVideosAdapter adapter;
    public ImageView icon;
    public TextView name;

    public HeaderViewHolder(LocalVideosAdapter adapter, View convertView) {
        this.adapter = adapter;
        icon = (ImageView) convertView.findViewById(R.id.icon);
        name = (TextView) convertView.findViewById(R.id.name);
    }
}
