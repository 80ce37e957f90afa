/*
 * Keeps the checked photos in the order they were checked and shows them in a strip. Each
 * PhotoCheckedEvent from the bus updates the list, renumbers every photo from 1, rebuilds the
 * strip and posts a PhotoChangedEvent with a copy of the list. The fragment listens only while its
 * view exists, from onCreateView to onDestroyView.
 */
package com.prirovik.videomaker.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.adapters.PhotoGridAdapter;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.ArrayList;

/**
 * Keeps the checked photos in the order they were checked, numbers them from 1 and shows them in
 * a strip; tapping one there unchecks it.
 */
public class SelectedPhotosFragment extends Fragment {

    /**
     * Outsiders get copies from getSelectedPhotos, so changes to a returned list do not reach this
     * one.
     */
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private LinearLayout stripView;
    private PhotoGridAdapter adapter;

    public static SelectedPhotosFragment newInstance() {
        return new SelectedPhotosFragment();
    }

    public ArrayList<Photo> getSelectedPhotos() {
        return new ArrayList<>(selectedPhotos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_photos, container, false);
        stripView = (LinearLayout) view.findViewById(R.id.selected_photos_list);
        adapter = new PhotoGridAdapter(getActivity());
        Bus.registerSubscriber(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterSubscriber(this);
    }

    /**
     * Removing first, by path equality, means checking a photo again moves it to the end and
     * unchecking drops it; example: with A, B, C selected, unchecking A leaves B numbered 1 and C
     * numbered 2.
     */
    public void onEvent(PhotoCheckedEvent event) {
        Photo photo = event.getPhoto();
        selectedPhotos.remove(photo);
        if (event.isChecked()) {
            selectedPhotos.add(photo);
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            selectedPhotos.get(i).setChecked(true);
            selectedPhotos.get(i).setCheckedIndex(i + 1);
        }
        showPhotos();
        new PhotoChangedEvent(getSelectedPhotos()).post();
    }

    private void showPhotos() {
        // The adapter only builds the item views; the strip is refilled by hand, one view per
        // selected photo.
        adapter.setData(selectedPhotos);
        stripView.removeAllViews();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            final Photo photo = selectedPhotos.get(i);
            View item = adapter.getView(i, null, stripView);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A clone is posted, so the event carries its own object; the handler finds
                    // the stored photo by its path.
                    new PhotoCheckedEvent(photo.clone(), false).post();
                }
            });
            stripView.addView(item);
        }
    }
}
