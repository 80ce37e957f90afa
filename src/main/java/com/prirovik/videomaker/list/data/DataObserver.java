/*
 * Follows a DataSource load: started, data arrived, and finished.
 */
package com.prirovik.videomaker.list.data;

public interface DataObserver {

    void onLoadStarted(DataSource source);

    void onDataLoaded(DataSource source);

    void onLoadFinished(DataSource source);
}
