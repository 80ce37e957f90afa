/*
 * Binds the rows of an AudioPagedModel. Download and playback state, the preview tap and the
 * choice of audio are all delegated to a FragmentCallback. The adapter keeps no playback state
 * itself, so rows change only when the list is redrawn.
 */
package com.prirovik.videomaker.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.music.model.AudioPagedModel;

/**
 * Audio rows: a preview control showing play, stop or downloading, the title and artist, and a
 * "use" control that chooses the audio.
 */
public class AudioListAdapter extends BaseAdapter {
    protected final Context context;
    private FragmentCallback callback;
    private AudioPagedModel model;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be set before any row binds, because getView calls the callback without a null check.
     */
    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public void setModel(AudioPagedModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    /**
     * Requires a model to be set and a position below getCount.
     */
    public Audio getAudio(int position) {
        return model.getAudio(position);
    }

    @Override
    public int getCount() {
        return model == null ? 0 : model.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once for each inflated row and stored as its tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_audio_item, parent, false);
            convertView.setTag(new AudioViewHolder(convertView));
        }
        AudioViewHolder holder = (AudioViewHolder) convertView.getTag();
        final Audio audio = getAudio(position);
        holder.titleText.setText(audio.getTitle());
        holder.subtitleText.setText(audio.getArtist());
        // Downloading wins over playing: an audio that is both shows downloading. Otherwise the
        // control shows stop while the audio plays and play when it is idle.
        holder.previewText.setText(callback.isDownloading(audio) ? R.string.music_downloading
                : callback.isPlaying(audio) ? R.string.music_stop : R.string.music_play);
        // The callback wires the preview tap itself, given the holder and the position.
        callback.bindItemClick(holder, position);
        // Set again on every bind so that the use control always acts on the row's current audio,
        // even in a recycled row.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.startDownload(audio);
            }
        });
        return convertView;
    }
}
