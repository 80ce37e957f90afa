package com.prirovik.videomaker.music.view;

import com.prirovik.videomaker.music.model.AudioListModel;
import com.prirovik.videomaker.request.LoadError;

/**
 * Receives the progress of a category list: start, new items, then loaded or failed.
 */
public interface CategoryCallback {

    void showLoading();

    void onListUpdated(AudioListModel model);

    void onListLoadError(AudioListModel model, LoadError error);

    void onListLoaded(AudioListModel model);
}
