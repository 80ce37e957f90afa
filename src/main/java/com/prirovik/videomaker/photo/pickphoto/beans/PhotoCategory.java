package com.prirovik.videomaker.photo.pickphoto.beans;

/**
 * A photo folder: its name and the path of its cover photo.
 */
public class PhotoCategory {

    private String name;
    private String coverPath;
    private boolean selected;

    public PhotoCategory(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
