package com.prirovik.videomaker.photo.pickphoto;

import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.List;

/**
 * The selected photos, in order, each checked with its checked index.
 */
public class PhotoChangedEvent {

    private final List<Photo> photos;

    public PhotoChangedEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void post() {
        Bus.getDefaultBus().post(this);
    }
}
