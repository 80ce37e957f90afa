/*
 * Loads the hot songs from ApiUrls' iTunes top songs address, paged and reported by AudioLoader.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.ApiUrls;

public class MusicHotLoader extends AudioLoader {
    public MusicHotLoader(DetailCallback callback) {
        super(callback);
    }

    @Override
    protected String defaultUrl() {
        return ApiUrls.getInstance().getItunesTopSongsUrl();
    }
}
