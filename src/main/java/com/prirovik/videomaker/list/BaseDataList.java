/*
 * Holds a paged list and tells listeners about its loads. tryLoad marks a load as running, posts
 * the load-started notice and calls onStartLoad for the subclass, which later reports back through
 * onLoaded or onError. Listener callbacks run later on the handler's looper, while item changes
 * reach the attached adapter at once through ObservableList. The hasMore, loading and refreshing
 * flags gate further loads and decide whether a finished load replaces the items or extends them.
 */
package com.prirovik.videomaker.list;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.prirovik.videomaker.request.LoadError;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataList<Data> implements ListObserver {
    /**
     * Turned off by disableLoad() after the last page; refresh() and reload() turn it back on.
     */
    protected boolean hasMore = true;
    /**
     * Set by reload() so the old items stay visible until the new first page arrives and replaces
     * them in onLoaded.
     */
    protected boolean refreshing;

    private final Handler handler;
    private Runnable loadTask;
    private Runnable onLoadedTask;
    private Runnable onErrorTask;
    private ArrayList<Data> items;
    ArrayList<ListChangeListener> listeners = new ArrayList<>();
    boolean loading;
    LoadError error;

    private BaseAdapter adapter;
    private RecyclerView.Adapter recyclerAdapter;

    protected BaseDataList() {
        // Callbacks go to the looper of the constructing thread, or to the main looper when that
        // thread has none.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        handler = new Handler(looper);

        // Changes to this list call notifyChanged() below, which refreshes the attached adapter on
        // the calling thread.
        items = new ObservableList<>(this);
        loadTask = new Runnable() {
            @Override
            public void run() {
                for (ListChangeListener listener : listeners) {
                    listener.onLoadStarted(BaseDataList.this);
                }
            }
        };
        onLoadedTask = new Runnable() {
            @Override
            public void run() {
                for (ListChangeListener listener : listeners) {
                    listener.onDataLoaded(BaseDataList.this);
                }
            }
        };
        onErrorTask = new Runnable() {
            @Override
            public void run() {
                for (ListChangeListener listener : listeners) {
                    // Reads the error field when the task runs, not when it was posted.
                    listener.onLoadError(BaseDataList.this, error);
                }
            }
        };
    }

    public Data getItem(final int index) {
        return this.items.get(index);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    protected void onError(LoadError error) {
        this.error = error;
        loading = false;
        synchronized (handler) {
            handler.post(onErrorTask);
        }
    }

    public void addListener(ListChangeListener listener) {
        this.listeners.add(listener);
    }

    public void onLoaded(List<Data> items) {
        loading = false;
        if (refreshing) {
            refreshing = false;
            // Clearing here, only after the new page has arrived, keeps a reload from blanking the
            // list while it waits.
            clearItems();
        }
        if (items != null) {
            addItems(items);
        }
        synchronized (handler) {
            handler.post(onLoadedTask);
        }
    }

    protected void onStartLoad() {

    }

    public void removeListener(ListChangeListener listener) {
        this.listeners.remove(listener);
    }


    protected void addItems(List<Data> items) {
        this.items.addAll(items);
    }

    /**
     * Only drops listener notices that are still queued; stopping the actual work is left to
     * subclasses, as ApiListLoader does by cancelling its request.
     */
    public void cancelPending() {
        loading = false;
        synchronized (handler) {
            handler.removeCallbacks(loadTask);
            handler.removeCallbacks(onLoadedTask);
            handler.removeCallbacks(onErrorTask);
        }
    }

    @Override
    public void notifyChanged() {
        // A list adapter takes precedence; the recycler adapter is notified only when no list
        // adapter is set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    protected void onReset() {
    }

    public void refresh() {
        this.hasMore = true;
        // Unlike reload(), this empties the items at once and starts no load.
        clearItems();
    }

    public boolean tryLoad() {
        if (!canLoad()) {
            refreshing = false;
            return false;
        } else if (loading) {
            // The pending page is not asked for again, so it cannot be added twice.
            return false;
        } else {
            loading = true;
            postLoad();
            onStartLoad();
            return true;
        }
    }

    public void reload() {
        hasMore = true;
        refreshing = true;
        cancelPending();
        onReset();
        // cancelPending() has just cleared loading, so a load that was still running cannot block
        // this one.
        tryLoad();
    }

    public int size() {
        return items.size();
    }

    public void destroy() {
        cancelPending();
        listeners.clear();
        this.adapter = null;
        recyclerAdapter = null;
        // Because refresh() also restores hasMore, the list can load again after destroy.
        refresh();
    }

    public boolean canLoad() {
        return hasMore;
    }

    protected void postLoad() {
        synchronized (handler) {
            handler.post(loadTask);
        }
    }

    protected void clearItems() {
        items.clear();
    }

    public void disableLoad() {
        hasMore = false;
    }
}
