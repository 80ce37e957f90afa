/*
 * Loads the API category list through ApiListLoader and passes each stage to a CategoryCallback.
 * Registering itself as listener in the constructor routes the base's events: start goes to
 * showLoading, data goes to onListUpdated then onListLoaded, and an error goes to onListLoadError.
 * start and stop map onto tryLoad and cancelPending. Subclasses give defaultUrl, and createRequest
 * makes requests that parse category pages.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.list.ApiListLoader;
import com.prirovik.videomaker.list.BaseDataList;
import com.prirovik.videomaker.list.ListChangeListener;
import com.prirovik.videomaker.music.model.AudioListModel;
import com.prirovik.videomaker.music.view.CategoryCallback;
import com.prirovik.videomaker.request.ApiRequests;
import com.prirovik.videomaker.request.DelayedRequest;
import com.prirovik.videomaker.request.LoadError;
import com.prirovik.videomaker.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * API audio categories reported to a CategoryCallback. Subclasses name the list.
 */
public abstract class CategoryLoader extends ApiListLoader<AudioCategory> implements LoadingPresenter, ListChangeListener {
    private final CategoryCallback callback;

    protected CategoryLoader(CategoryCallback callback) {
        this.callback = callback;
        addListener(this);
    }

    @Override
    protected DelayedRequest createRequest(String url, ResponseListener listener) {
        return ApiRequests.createAudioCategoryPageRequest(url, listener);
    }

    @Override
    public void start() {
        tryLoad();
    }

    @Override
    public void stop() {
        cancelPending();
    }

    /**
     * Builds a new list from items 0 to size()-1, so a model handed out stays as it was when later
     * items arrive.
     */
    private AudioListModel model() {
        List<AudioCategory> categories = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            categories.add(getItem(i));
        }
        return new AudioListModel(categories);
    }

    @Override
    public void onLoadStarted(BaseDataList list) {
        callback.showLoading();
    }

    @Override
    public void onDataLoaded(BaseDataList list) {
        AudioListModel model = model();
        callback.onListUpdated(model);
        callback.onListLoaded(model);
    }

    @Override
    public void onLoadError(BaseDataList list, LoadError error) {
        // On an error the model holds whatever items the list had before it, possibly none.
        callback.onListLoadError(model(), error);
    }
}
