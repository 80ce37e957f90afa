/*
 * Loads one music category's songs: the first page's address comes from ApiUrls using the
 * category's name, and AudioLoader does the paging and callbacks.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.ApiUrls;

public class MusicListLoader extends AudioLoader {
    private final AudioCategory category;

    public MusicListLoader(AudioCategory category, DetailCallback callback) {
        super(callback);
        this.category = category;
    }

    @Override
    protected String defaultUrl() {
        return ApiUrls.getInstance().getItunesCategoryUrl(category.getName());
    }
}
