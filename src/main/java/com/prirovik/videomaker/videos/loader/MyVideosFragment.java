/*
 * Each creation of the view inflates fragment_my_videos, gives the grid a new MyVideosAdapter, and
 * starts a new MyVideoLoadTask with this fragment. The package-private setVideos and hideLoading
 * are the hooks for that task: one replaces the adapter's list, the other removes the loading
 * view.
 */
package com.prirovik.videomaker.videos.loader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.videos.adapter.MyVideosAdapter;
import com.prirovik.videomaker.widgets.tab.TabFragment;

import java.util.List;

/**
 * The saved videos tab: a grid filled by MyVideoLoadTask, with a loading view until it ends.
 */
public class MyVideosFragment extends TabFragment {
    private MyVideosAdapter adapter;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_videos, container, false);
        loading = view.findViewById(R.id.loading);
        adapter = new MyVideosAdapter(getActivity());
        ((GridView) view.findViewById(R.id.grid)).setAdapter(adapter);
        // Runs after adapter and loading are set, since the task's results pass through setVideos
        // and hideLoading, which use them.
        new MyVideoLoadTask(this).execute();
        return view;
    }

    void hideLoading() {
        // GONE rather than INVISIBLE, so the loading view stops taking up layout space.
        loading.setVisibility(View.GONE);
    }

    void setVideos(List<MyVideo> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public String getTitle() {
        return VideoMakerApplication.getInstance().getString(R.string.videos_my_videos_title);
    }
}
