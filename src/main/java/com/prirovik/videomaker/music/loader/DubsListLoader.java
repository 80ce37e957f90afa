/*
 * Loads the audio of one dubs category, addressing the first page by the category's name through
 * ApiUrls; paging and callbacks come from AudioLoader.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.ApiUrls;

public class DubsListLoader extends AudioLoader {
    private final AudioCategory category;

    public DubsListLoader(AudioCategory category, DetailCallback callback) {
        super(callback);
        this.category = category;
    }

    @Override
    protected String defaultUrl() {
        return ApiUrls.getInstance().getDubsCategoryUrl(category.getName());
    }
}
