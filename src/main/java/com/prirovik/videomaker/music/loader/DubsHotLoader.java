package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.ApiUrls;

/**
 * The hot dubs: the API has no dubs top list, so they are the dubs category named "hot".
 */
public class DubsHotLoader extends AudioLoader {
    public DubsHotLoader(DetailCallback callback) {
        super(callback);
    }

    @Override
    protected String defaultUrl() {
        return ApiUrls.getInstance().getDubsCategoryUrl("hot");
    }
}
