/*
 * Base adapter that serves items from a list it holds; count, item and id all come from that list,
 * and each item's id is its position.
 */
package com.prirovik.videomaker.photo.pickphoto.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the data last set.
 */
abstract class DataAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> data = new ArrayList<>();

    DataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than a copy, then tells attached views to refresh.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
