package com.prirovik.videomaker.music.view;

import com.prirovik.videomaker.music.model.AudioPagedModel;
import com.prirovik.videomaker.request.LoadError;

/**
 * Receives the progress of a paged audio list: start, new items, then loaded or failed.
 */
public interface DetailCallback {

    void onLoadStart();

    void onDataUpdated(AudioPagedModel model);

    void onDataLoadError(AudioPagedModel model, LoadError error);

    void onDataLoaded(AudioPagedModel model);
}
