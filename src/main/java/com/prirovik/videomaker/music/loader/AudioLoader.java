/*
 * Loads API audio pages through the ApiListLoader base and reports each stage to a DetailCallback.
 * The constructor registers the loader as its own list listener, so the base's start, data and
 * error events become callback calls. load, cancel and hasMore map the DataLoader calls onto
 * tryLoad, cancelPending and canLoad. Subclasses supply only defaultUrl, the address of the first
 * page.
 */
package com.prirovik.videomaker.music.loader;

import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.list.ApiListLoader;
import com.prirovik.videomaker.list.BaseDataList;
import com.prirovik.videomaker.list.ListChangeListener;
import com.prirovik.videomaker.music.model.AudioPagedModel;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.ApiRequests;
import com.prirovik.videomaker.request.DelayedRequest;
import com.prirovik.videomaker.request.LoadError;
import com.prirovik.videomaker.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of API audio, cursor after cursor, reported to a DetailCallback. Subclasses name the first
 * page.
 */
public abstract class AudioLoader extends ApiListLoader<Audio> implements DataLoader, ListChangeListener {
    private final DetailCallback callback;

    protected AudioLoader(DetailCallback callback) {
        this.callback = callback;
        addListener(this);
    }

    @Override
    protected DelayedRequest createRequest(String url, ResponseListener listener) {
        return ApiRequests.createAudioPageRequest(url, listener);
    }

    @Override
    public void load() {
        tryLoad();
    }

    @Override
    public void cancel() {
        cancelPending();
    }

    @Override
    public boolean hasMore() {
        return canLoad();
    }

    /**
     * Copies items 0 to size()-1 into a new list, so a model handed out stays as it was when later
     * pages arrive.
     */
    private AudioPagedModel model() {
        List<Audio> audios = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            audios.add(getItem(i));
        }
        return new AudioPagedModel(audios);
    }

    @Override
    public void onLoadStarted(BaseDataList list) {
        callback.onLoadStart();
    }

    @Override
    public void onDataLoaded(BaseDataList list) {
        // One model serves both calls: onDataUpdated comes first, then onDataLoaded.
        AudioPagedModel model = model();
        callback.onDataUpdated(model);
        callback.onDataLoaded(model);
    }

    @Override
    public void onLoadError(BaseDataList list, LoadError error) {
        callback.onDataLoadError(model(), error);
    }
}
