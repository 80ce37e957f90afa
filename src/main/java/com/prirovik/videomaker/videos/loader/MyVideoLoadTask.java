/*
 * Loads the user's saved videos from the database on a background thread. Back on the main thread,
 * it hides the owner fragment's loading indicator and hands the list to the owner.
 */
package com.prirovik.videomaker.videos.loader;

import android.os.AsyncTask;

import com.prirovik.videomaker.api.beans.MyVideo;

import java.util.List;

class MyVideoLoadTask extends AsyncTask<Integer, Void, List<MyVideo>> {
    final MyVideosFragment owner;
    MyVideoLoadTask(MyVideosFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<MyVideo> doInBackground(Integer... params) {
        MyVideoLoader loader = new MyVideoLoader();
        return loader.loadMyVideos();
    }

    @Override
    protected void onPostExecute(List<MyVideo> result) {
        super.onPostExecute(result);
        owner.hideLoading();
        owner.setVideos(result);
    }
}
