/*
 * Each time its view is created, it inflates the layout, attaches a new LocalVideosAdapter to the
 * sticky-header grid, and starts a new LocalVideoLoadTask given this fragment. The package-private
 * hideLoading and setVideos let that task, in the same package, fill the adapter and remove the
 * progress view.
 */
package com.prirovik.videomaker.videos.loader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.LocalVideo;
import com.prirovik.videomaker.videos.adapter.LocalVideosAdapter;
import com.prirovik.videomaker.widgets.tab.TabFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

/**
 * The device videos tab: a grid with a sticky header per folder, filled by LocalVideoLoadTask.
 */
public class LocalVideosFragment extends TabFragment {
    /**
     * Set from getActivity() in onCreateView. It is package-private, so other code in this package
     * can read it.
     */
    Context context;
    private LocalVideosAdapter adapter;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_local_videos, container, false);
        loading = view.findViewById(R.id.loading);
        adapter = new LocalVideosAdapter(context);
        ((StickyGridHeadersGridView) view.findViewById(R.id.grid)).setAdapter(adapter);
        // Started only after adapter and loading are assigned, because setVideos and hideLoading
        // dereference them.
        new LocalVideoLoadTask(this).execute();
        return view;
    }

    void hideLoading() {
        // GONE takes the progress view out of layout entirely, leaving its space to the grid.
        loading.setVisibility(View.GONE);
    }

    void setVideos(List<LocalVideo> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public String getTitle() {
        return VideoMakerApplication.getInstance().getString(R.string.videos_local_videos_title);
    }
}
