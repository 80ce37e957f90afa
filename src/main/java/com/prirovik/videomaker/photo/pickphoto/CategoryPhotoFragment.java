/*
 * Shows the photo categories in a list and publishes the photos of the one the user selects. After
 * the subclass binds listView, initViews sets up the list, starts PhotoLoader and subscribes to
 * Bus. onPhotosLoaded groups the loaded photos by category into photosByCategory and categories,
 * moves "Camera" to the front and selects the first entry. Each selection posts a PhotoListEvent
 * with that category's stored list. Bus events keep the stored photos' checked state current, and
 * onResume asks the loader to load again.
 */
package com.prirovik.videomaker.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.adapters.CategoryAdapter;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.pickphoto.beans.PhotoCategory;
import com.prirovik.videomaker.photo.pickphoto.loaders.PhotoLoader;
import com.prirovik.videomaker.photo.pickphoto.listeners.PhotosLoadedListener;
import com.prirovik.videomaker.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CategoryPhotoFragment extends Fragment implements PhotosLoadedListener {

    protected ListView listView;

    private CategoryAdapter adapter;
    /**
     * Maps each category name to its photos; categories holds one PhotoCategory per key, in
     * display order.
     */
    private HashMap<String, ArrayList<Photo>> photosByCategory;
    private List<PhotoCategory> categories;

    private PhotoLoader photoLoader;
    /**
     * -1 until the first category is selected.
     */
    private int selectedIndex = -1;

    public static CategoryPhotoFragment newInstance() {
        // Returns the subclass, which supplies the layout and calls initViews once the view
        // exists.
        return CategoryPhotoFragment_.builder().build();
    }

    private void selectCategory(int index) {
        // Tapping the category that is already selected changes nothing and posts no event.
        if (selectedIndex != index){
            if (selectedIndex >= 0){
                categories.get(selectedIndex).setSelected(false);
            }
            categories.get(index).setSelected(true);
            selectedIndex = index;
            // Resets the adapter data so the new selection flags show in the list.
            adapter.setData(categories);
            postCategoryPhotos(categories.get(index).getName());
        }
    }

    private void postCategoryPhotos(String category) {
        // Publishes that category's stored list on Bus; PhotoListFragment receives it and shows it
        // in its grid.
        new PhotoListEvent(photosByCategory.get(category)).post();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initViews() {
        initListView();
        initComponents();
    }

    private void initListView() {
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCategory(i);
            }
        });
    }

    private void initComponents() {
        photosByCategory = new HashMap<>();
        categories = new ArrayList<>();

        // The loader reports back through onPhotosLoaded because this fragment is passed as its
        // listener.
        photoLoader = new PhotoLoader(getActivity().getApplicationContext(), this);
        photoLoader.load();

        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);

        Bus.registerSubscriber(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterSubscriber(this);
        // Pairs with initComponents: the Bus registration and the loader end together with the
        // view.
        photoLoader.release();
    }

    @Override
    public void onPhotosLoaded(List<Photo> photos) {
        for (Photo photo : photos) {
            String category = photo.getCategory();
            ArrayList<Photo> photosInCategory = photosByCategory.get(category);
            if (photosInCategory == null){
                photosInCategory = new ArrayList<>();
                photosByCategory.put(category, photosInCategory);
                // The first photo seen in a new category supplies that category's path.
                categories.add(new PhotoCategory(category, photo.getPath()));
            }
            photosInCategory.add(photo);
        }

        // The "Camera" category is listed first
        Collections.sort(categories, new Comparator<PhotoCategory>() {
            @Override
            public int compare(PhotoCategory p1, PhotoCategory p2) {
                // The comparator returns 0 for every other pair, and Collections.sort is stable,
                // so the other categories keep the order they were found in.
                if (p1.getName().equals("Camera")) {
                    return -1;
                }

                if (p2.getName().equals("Camera")) {
                    return 1;
                }

                return 0;
            }
        });

        adapter.setData(categories);

        // With nothing loaded a message is shown and no selection is made, so selectedIndex stays
        // -1.
        if (categories.size() <= 0) {
            ToastUtils.show(R.string.no_photo_category);
        }else{
            selectCategory(0);
        }

    }

    public void onEvent(PhotoChangedEvent event) {
        for (Photo p : event.getPhotos()) {
            List<Photo> photos = photosByCategory.get(p.getCategory());
            // Matching uses indexOf, so Photo.equals decides which stored photo is updated; photos
            // with no match are skipped.
            int index = photos.indexOf(p);
            if (index >= 0) {
                photos.get(index).setChecked(p.isChecked());
                photos.get(index).setCheckedIndex(p.getCheckedIndex());
            }
        }

        // Reposts the current category so the grid shows the new checked state; this needs a
        // category to have been selected.
        postCategoryPhotos(categories.get(selectedIndex).getName());
    }

    public void onEvent(PhotoCheckedEvent event) {
        List<Photo> photos = photosByCategory.get(event.getCategory());
        if (photos != null){
            for (Photo photo : photos){
                // Matches by path and unchecks only the first match in that category.
                if (TextUtils.equals(photo.getPath(), event.getPhoto().getPath())){
                    photo.setChecked(false);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment returns to the foreground.
        photoLoader.load();
    }

}
