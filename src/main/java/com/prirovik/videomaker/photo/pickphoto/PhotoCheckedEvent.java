/*
 * Carries one photo and whether it should be checked over the default bus; SelectedPhotosFragment
 * adds or removes the photo on it and renumbers the rest.
 */
package com.prirovik.videomaker.photo.pickphoto;

import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

/**
 * A photo the user wants checked (checked true) or unchecked.
 */
public class PhotoCheckedEvent {

    private final Photo photo;
    private final boolean checked;

    public PhotoCheckedEvent(Photo photo, boolean checked) {
        this.photo = photo;
        this.checked = checked;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Read from the photo, so it is the photo's folder name.
     */
    public String getCategory() {
        return photo.getCategory();
    }

    public boolean isChecked() {
        return checked;
    }

    public void post() {
        Bus.getDefaultBus().post(this);
    }
}
