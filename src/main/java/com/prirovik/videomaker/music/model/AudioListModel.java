/*
 * Holds the categories loaded so far for the grid, offering a count and a lookup by position over
 * the list the loader built, which it keeps without copying.
 */
package com.prirovik.videomaker.music.model;

import com.prirovik.videomaker.api.beans.AudioCategory;

import java.util.List;

/**
 * The loaded audio categories.
 */
public class AudioListModel {
    private final List<AudioCategory> categories;

    public AudioListModel(List<AudioCategory> categories) {
        this.categories = categories;
    }

    public int getCount() {
        return categories.size();
    }

    public AudioCategory getCategory(int position) {
        return categories.get(position);
    }
}
