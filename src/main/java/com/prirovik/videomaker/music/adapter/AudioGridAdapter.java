/*
 * Grid adapter over an AudioListModel of categories. Each cell shows the category's display name.
 * A tap posts a MusicTabFragment.OpenCategoryEvent holding the fragment that the subclass builds
 * in createListFragment.
 */
package com.prirovik.videomaker.music.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.fragments.MusicTabFragment;
import com.prirovik.videomaker.music.model.AudioListModel;

/**
 * Category cells; a tapped cell opens its category's list.
 */
public abstract class AudioGridAdapter extends BaseAdapter {
    protected final Context context;
    private AudioListModel model;

    public AudioGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swapping the model redraws the grid; a null model empties it, because getCount then returns
     * 0.
     */
    public void setModel(AudioListModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    protected abstract Fragment createListFragment(AudioCategory category);

    @Override
    public int getCount() {
        return model == null ? 0 : model.getCount();
    }

    /**
     * Requires a model to be set and a position below getCount; unlike getCount, there is no null
     * check here.
     */
    @Override
    public Object getItem(int position) {
        return model.getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given; the root of the item layout must be a
        // TextView for this cast to hold.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.music_category_item, parent, false));
        final AudioCategory category = model.getCategory(position);
        cell.setText(category.getDisplayName());
        // A new listener is set on every bind, so a recycled cell opens the category it now shows,
        // not the one it was first inflated for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is built at tap time, so each tap creates a fresh instance.
                Bus.getDefaultBus().post(new MusicTabFragment.OpenCategoryEvent(createListFragment(category)));
            }
        });
        return cell;
    }
}
