package com.prirovik.videomaker.photo.pickphoto.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.pickphoto.listeners.PhotosLoadedListener;
import com.prirovik.videomaker.util.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the device's images from MediaStore in the background, each with its folder's name as its
 * category, and hands them to the listener on the main thread. The listener keeps what it gets,
 * so each load hands over only images not handed over before, and a load() while one is running
 * is ignored.
 */
public class PhotoLoader {

    private final Context context;
    private PhotosLoadedListener listener;
    private final Set<String> loadedPaths = new HashSet<>();
    private boolean loading;

    public PhotoLoader(Context context, PhotosLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = query();
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (listener != null) {
                            listener.onPhotosLoaded(photos);
                        }
                    }
                });
            }
        });
    }

    /**
     * After this nothing more is handed to the listener.
     */
    public void release() {
        listener = null;
    }

    private List<Photo> query() {
        List<Photo> photos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (loadedPaths.add(path)) {
                    photos.add(new Photo(path, new File(path).getParentFile().getName()));
                }
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
