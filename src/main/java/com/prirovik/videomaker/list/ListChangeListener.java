/*
 * Follows a BaseDataList through a load: started, then either data loaded or an error.
 */
package com.prirovik.videomaker.list;

import com.prirovik.videomaker.request.LoadError;

public interface ListChangeListener {

    void onLoadStarted(BaseDataList list);

    void onDataLoaded(BaseDataList list);

    void onLoadError(BaseDataList list, LoadError error);
}
