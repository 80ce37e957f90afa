/*
 * Holds an image path, its folder name and its selection state. Equality and hash use the path
 * alone, so lists find and remove a photo by path whatever its checked state. It is Serializable,
 * so lists of photos can travel in an Intent.
 */
package com.prirovik.videomaker.photo.pickphoto.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A device image and the folder it is in. Two photos of one path are equal.
 */
public class Photo implements Serializable, Cloneable {

    private String path;
    private String category;
    private boolean checked;
    /**
     * 1-based position among the checked photos.
     */
    private int checkedIndex;

    public Photo(String path, String category) {
        this.path = path;
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public String getCategory() {
        return category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    /**
     * A shallow copy with the fields as they stand; Photo implements Cloneable, so the catch
     * cannot run.
     */
    @Override
    public Photo clone() {
        try {
            return (Photo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal.
        return o instanceof Photo && TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
