/*
 * Base for tabs that show one paged list of audio items, with a preview toggled on tap. A subclass
 * supplies the adapter and the DataLoader, and the loader reports through onLoadStart,
 * onDataUpdated, onDataLoaded and onDataLoadError, which switch between the progress, empty and
 * error views and the list. When scrolling settles with the footer in view and the loader has
 * more, the next page is requested, and loadingMore blocks a second request. The first load
 * happens in initLoader when loadOnStart is true, otherwise when the tab becomes visible with an
 * empty adapter.
 */
package com.prirovik.videomaker.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.model.AudioPagedModel;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.request.LoadError;
import com.prirovik.videomaker.util.ThreadHelper;
import com.prirovik.videomaker.widgets.LoadMoreView;
import com.prirovik.videomaker.widgets.prompt.DataEmptyView;
import com.prirovik.videomaker.widgets.prompt.LoadProgressView;
import com.prirovik.videomaker.widgets.prompt.NetworkErrorView;

public abstract class DetailFragment extends BaseFragment implements DetailCallback {
    protected ListView listView;
    protected LoadMoreView loadMoreView;
    protected DataEmptyView emptyView;
    protected NetworkErrorView errorView;
    protected LoadProgressView loadingView;
    protected AudioListAdapter adapter;
    protected DataLoader loader;

    /**
     * True from a next-page request until onDataLoaded or onDataLoadError. This blocks duplicate
     * requests and keeps onLoadStart and onDataLoadError from covering the list with the
     * full-screen progress or error view.
     */
    boolean loadingMore;

    /**
     * List position of the last visible row, counting the footer; it is updated on every scroll.
     */
    int lastVisibleItem;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Example: with 20 items the footer is at position 20, so a page is requested when
            // scrolling stops with lastVisibleItem 20 or more and the loader still has more.
            if (!loadingMore && loader.hasMore()) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (adapter != null && lastVisibleItem >= adapter.getCount()) {
                        loadingMore = true;
                        loadMoreView.setVisibility(View.VISIBLE);
                        loader.load();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 12 with 9 rows visible gives 12 + 9 - 1 = 20.
            lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        }
    };

    public abstract AudioListAdapter createAdapter();

    public abstract DataLoader createLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        bindViews();
        initLoader();
    }

    private void bindViews() {
        listView = (ListView) getView().findViewById(R.id.music_list_view);
        emptyView = (DataEmptyView) getView().findViewById(R.id.data_empty_view);
        errorView = (NetworkErrorView) getView().findViewById(R.id.network_error_view);
        loadingView = (LoadProgressView) getView().findViewById(R.id.load_progress_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
        listView.setOnScrollListener(scrollListener);

        loadMoreView = new LoadMoreView(getContext());
        // The footer stays INVISIBLE while more pages may exist and becomes visible during a page
        // load; onDataLoaded sets it to GONE once the loader has no more.
        loadMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);

        adapter = createAdapter();
        // The adapter gets this fragment as its FragmentCallback for the playing and downloading
        // state of each row.
        adapter.setCallback(this);
        listView.setAdapter(adapter);
    }

    private void initLoader() {
        loader = createLoader();
        // Subclasses that return false load later, from setUserVisibleHint.
        if (loadOnStart()) {
            loader.load();
        }
    }

    public abstract boolean loadOnStart();

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (adapter != null) {
            togglePreview(adapter.getAudio(position));
        }
    }

    @Override
    public void onLoadStart() {
        // During a next-page load the footer already shows progress, so the full-screen views are
        // left alone.
        if (!loadingMore) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataUpdated(AudioPagedModel model) {
        // Replaces the adapter's model with the loader's model.
        adapter.setModel(model);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the loader keeps its callbacks from reaching views that are being torn down.
        loader.cancel();
    }

    @Override
    public void onDataLoadError(AudioPagedModel model, LoadError error) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // When a next page fails the list stays and the error view remains hidden. Clearing
        // loadingMore lets a later scroll to the footer request the page again.
        errorView.setVisibility(loadingMore ? View.GONE : View.VISIBLE);

        loadingMore = false;
        loadMoreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops any current preview now, then after 100 ms on the main handler runs onItemSelected,
     * which toggles a preview of that position.
     */
    public void selectItemDelayed(final int position) {
        stopPreview();
        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onItemSelected(position);
            }
        }, 100);
    }

    @Override
    public void onDataLoaded(AudioPagedModel model) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // A loaded page set with no items shows the empty view.
        if (model.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        loadingMore = false;
        // The footer keeps its space while more pages exist and collapses once the loader reports
        // no more.
        if (loader.hasMore()) {
            loadMoreView.setVisibility(View.INVISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only after bindViews has created the adapter and only while it is empty, so going
        // back to the tab does not reload data already shown.
        if (isVisibleToUser && adapter != null && adapter.getCount() <= 0) {
            loader.load();
        }
    }
}
