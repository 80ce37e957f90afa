/*
 * Runs LocalVideoLoader off the main thread with the owner fragment's context. Back on the main
 * thread, it hides the owner's loading indicator and passes the grouped video list to the owner.
 */
package com.prirovik.videomaker.videos.loader;

import android.os.AsyncTask;

import com.prirovik.videomaker.api.beans.LocalVideo;

import java.util.List;

class LocalVideoLoadTask extends AsyncTask<Integer, Void, List<LocalVideo>> {
    final LocalVideosFragment owner;
    LocalVideoLoadTask(LocalVideosFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<LocalVideo> doInBackground(Integer... params) {
        LocalVideoLoader loader = new LocalVideoLoader();
        return loader.loadLocalVideos(owner.context);
    }

    @Override
    protected void onPostExecute(List<LocalVideo> result) {
        super.onPostExecute(result);
        owner.hideLoading();
        owner.setVideos(result);
    }
}
