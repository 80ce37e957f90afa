/*
 * PhotoLoader calls this on the main thread with the photos of a finished load.
 */
package com.prirovik.videomaker.photo.pickphoto.listeners;

import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.List;

public interface PhotosLoadedListener {
    void onPhotosLoaded(List<Photo> photos);
}
