/*
 * Loads the music category list from ApiUrls' iTunes categories address; everything else comes
 * from CategoryLoader.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.music.view.CategoryCallback;
import com.prirovik.videomaker.request.ApiUrls;

public class MusicCategoryLoader extends CategoryLoader {
    public MusicCategoryLoader(CategoryCallback callback) {
        super(callback);
    }

    @Override
    protected String defaultUrl() {
        return ApiUrls.getInstance().getItunesCategoriesUrl();
    }
}
