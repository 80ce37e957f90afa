/*
 * Looks up the preview, title, subtitle and use views of an audio row once, so they can be reused
 * across binds.
 */
package com.prirovik.videomaker.music.adapter;

import android.view.View;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

/**
 * The views of an audio row. itemView is the row's preview control.
 */
public class AudioViewHolder {
    public final View itemView;
    final TextView previewText;
    final TextView titleText;
    final TextView subtitleText;
    final View useButton;

    public AudioViewHolder(View row) {
        previewText = (TextView) row.findViewById(R.id.audio_preview);
        // The same view as previewText, exposed publicly for use outside this package.
        itemView = previewText;
        titleText = (TextView) row.findViewById(R.id.audio_title);
        subtitleText = (TextView) row.findViewById(R.id.audio_subtitle);
        useButton = row.findViewById(R.id.audio_use);
    }
}
