/*
 * Base for tabs that show a grid of categories with a list of hot audio items as the grid's
 * header. Subclasses create two loaders and two adapters: the DataLoader fills the hot list
 * through onDataUpdated, onDataLoaded and onDataLoadError, and the LoadingPresenter fills the grid
 * through onListUpdated, onListLoaded and onListLoadError, which also switch the shared progress,
 * empty and error views. Loading starts only while the tab is visible: initLoaders starts it if
 * the visibility hint came before the views existed, and later hints start it for any adapter that
 * is still empty. Tapping a hot row downloads it for use, while onItemSelected toggles a preview
 * of the hot item.
 */
package com.prirovik.videomaker.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.music.adapter.AudioGridAdapter;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.loader.DataLoader;
import com.prirovik.videomaker.music.loader.LoadingPresenter;
import com.prirovik.videomaker.music.model.AudioListModel;
import com.prirovik.videomaker.music.model.AudioPagedModel;
import com.prirovik.videomaker.music.view.CategoryCallback;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.music.widgets.HeaderListView;
import com.prirovik.videomaker.request.LoadError;
import com.prirovik.videomaker.widgets.HeaderGridView;
import com.prirovik.videomaker.widgets.prompt.DataEmptyView;
import com.prirovik.videomaker.widgets.prompt.LoadProgressView;
import com.prirovik.videomaker.widgets.prompt.NetworkErrorView;

public abstract class CategoryFragment extends BaseFragment implements CategoryCallback, DetailCallback {
    private HeaderGridView gridView;
    private View headerView;
    private DataEmptyView emptyView;
    private NetworkErrorView errorView;
    private LoadProgressView loadingView;

    private HeaderListView hotListView;
    private AudioListAdapter hotAdapter;
    AudioGridAdapter gridAdapter;
    LoadingPresenter presenter;
    private DataLoader hotLoader;
    /**
     * Mirrors the last setUserVisibleHint value. The hint can arrive before onActivityCreated,
     * when no loader exists yet, so initLoaders reads this flag to start loading at that point.
     */
    private boolean userVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_category_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        findViews();
        initLoaders();
    }

    final CategoryFragment self() {
        return this;
    }

    private void findViews() {
        gridView = (HeaderGridView) getView().findViewById(R.id.category_grid_view);
        emptyView = (DataEmptyView) getView().findViewById(R.id.data_empty_view);
        errorView = (NetworkErrorView) getView().findViewById(R.id.network_error_view);
        loadingView = (LoadProgressView) getView().findViewById(R.id.load_progress_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category cell opens its category through its own click listener.
                view.performClick();
            }
        });

        //header
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.music_hot, gridView, false);

        //List
        hotListView = (HeaderListView) headerView.findViewById(R.id.hot_list_view);
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectHotItem(position);
            }

        });

        gridView.addHeaderView(headerView);
        // Sizes the header for five rows before any data arrives; onDataLoaded later resizes it to
        // the real item count.
        setHotListHeight(5);

        hotAdapter = createHotAdapter();
        // Gives the hot adapter this fragment as its FragmentCallback, so rows can ask isPlaying
        // and isDownloading.
        hotAdapter.setCallback(this);
        hotListView.setAdapter(hotAdapter);

        gridAdapter = createCategoryAdapter();
        gridView.setAdapter(gridAdapter);

        errorView.setReloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button restarts only the category presenter; the hot list is not
                // reloaded here.
                presenter.start();
            }
        });
    }

    /**
     * Tapping a hot row stops any preview and then asks downloadAndUse to fetch the item for use.
     */
    private void selectHotItem(int position) {
        stopPreview();
        downloadAndUse(hotAdapter.getAudio(position));
    }

    private void initLoaders() {
        hotLoader = createHotLoader();
        presenter = createCategoryLoader();
        // Loads only if the tab is already visible; otherwise setUserVisibleHint starts loading
        // later.
        if (userVisible) {
            hotLoader.load();
            presenter.start();
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (hotAdapter != null) {
            togglePreview(hotAdapter.getAudio(position));
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onListUpdated(AudioListModel model) {
        gridAdapter.setModel(model);
    }

    @Override
    public void onDataUpdated(AudioPagedModel model) {
        hotAdapter.setModel(model);
    }

    @Override
    public void onListLoadError(AudioListModel model, LoadError error) {
        // A failed category load replaces the progress view with the error view, whose reload
        // button calls presenter.start.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoadError(AudioPagedModel model, LoadError error) {
        // A failed hot load drops the header from the grid, and the categories stay on screen.
        gridView.removeHeaderView(headerView);
    }

    @Override
    public void onListLoaded(AudioListModel model) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The presenter reports a loaded but empty category list by showing the empty view.
        if (model.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(AudioPagedModel model) {
        // Example: with a 60 px row height, 3 hot items make the header 180 px; with no items the
        // header is removed.
        if (model.getCount() > 0) {
            setHotListHeight(model.getCount());
        } else {
            gridView.removeHeaderView(headerView);
        }
    }

    @Override
    public void refreshList() {
        if (hotAdapter != null) {
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag makes a recreated view wait for a new visibility hint. Cancelling the
        // hot loader and stopping the presenter keeps their callbacks from reaching views that are
        // being torn down.
        userVisible = false;
        hotLoader.cancel();
        presenter.stop();
    }

    private void setHotListHeight(int count) {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.music_list_item_height);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        // The header height is the fixed row height from the dimension resource multiplied by
        // count.
        layoutParams.height = itemHeight * count;
        headerView.setLayoutParams(layoutParams);
    }

    public abstract LoadingPresenter createCategoryLoader();

    public abstract AudioListAdapter createHotAdapter();

    public abstract DataLoader createHotLoader();

    public abstract AudioGridAdapter createCategoryAdapter();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Loads only once the adapters exist and are still empty, so going back to the tab does
        // not reload data already shown.
        if (isVisibleToUser && hotAdapter != null && hotAdapter.getCount() <= 0) {
            hotLoader.load();
        }
        if (isVisibleToUser && gridAdapter != null && gridAdapter.getCount() <= 0) {
            presenter.start();
        }
    }
}
