/*
 * Shows the current category's photos in a grid and reports taps as check requests. Once the
 * subclass binds gridView, initViews sets listeners and the adapter, then subscribes to Bus. Each
 * PhotoListEvent replaces the list and the adapter data. A tap posts a PhotoCheckedEvent with a
 * clone and the opposite checked state rather than changing the listed photo.
 */
package com.prirovik.videomaker.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.adapters.PhotoGridAdapter;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.List;

public class PhotoListFragment extends Fragment {

    protected GridView gridView;

    private PhotoGridAdapter adapter;
    /**
     * Null until the first PhotoListEvent; the tap handler indexes into it.
     */
    List<Photo> photos;

    public static PhotoListFragment newInstance() {
        return PhotoListFragment_.builder().build();
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean checked = photos.get(i).isChecked();
                // The listed photo is left unchanged; any new state reaches the grid through a
                // later PhotoListEvent.
                new PhotoCheckedEvent(photos.get(i).clone(), !checked).post();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so it does nothing and no click follows
                // it.
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initViews() {
        setListeners();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new PhotoGridAdapter(getActivity());
        gridView.setAdapter(adapter);

        // Subscribing after the adapter exists means onEvent always has an adapter to fill.
        Bus.registerSubscriber(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscription in initAdapter.
        Bus.unregisterSubscriber(this);
    }

    public void onEvent(PhotoListEvent event) {
        photos = event.getPhotos();
        adapter.setData(photos);
    }
}
