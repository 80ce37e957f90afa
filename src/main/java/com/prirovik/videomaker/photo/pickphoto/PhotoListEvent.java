/*
 * Hands a list of photos to subscribers of the default bus; the list reference is stored as given,
 * so the poster and the receivers share it.
 */
package com.prirovik.videomaker.photo.pickphoto;

import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.List;

/**
 * The photos of the selected category, for the grid.
 */
public class PhotoListEvent {

    private final List<Photo> photos;

    public PhotoListEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void post() {
        Bus.getDefaultBus().post(this);
    }
}
