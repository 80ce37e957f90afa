/*
 * Keeps the items of a loadable source and notifies DataObserver instances. tryLoad announces the
 * start and calls the subclass's onLoadStarted, which later hands its results to setData. The
 * enabled flag gates loads, and dirty makes the next setData replace the data instead of extending
 * it.
 */
package com.prirovik.videomaker.list.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource<D> {

    protected boolean enabled = true;
    protected boolean dirty;
    private boolean loadingFlag;

    private ArrayList<DataObserver> observers = new ArrayList<>();
    private ArrayList<D> data = new ArrayList<>();

    protected DataSource() {

    }

    public void addObserver(DataObserver observer) {
        this.observers.add(observer);
    }

    public void setData(List<D> data) {
        loadingFlag = false;
        if (dirty) {
            dirty = false;
            // dirty is set by refresh(), so the old data stays until the new result arrives.
            clearData();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        // For each result, observers get onDataLoaded and then onLoadFinished; reset() sends only
        // onLoadFinished.
        for (DataObserver observer : observers) {
            observer.onDataLoaded(this);
        }
        notifyLoaded();
    }

    protected abstract void onLoadStarted();

    public boolean tryLoad() {
        if (!isEnabled()) {
            dirty = false;
            return false;
        } else {
            loadingFlag = true;
            notifyLoadStarted();
            onLoadStarted();
            return true;
        }
    }

    public void reset() {
        enabled = true;
        onPreload();
        clearData();
        notifyLoaded();
    }

    public void refresh() {
        this.enabled = true;
        // Applies to the setData call that answers the tryLoad below.
        dirty = true;
        onPreload();
        onRefresh();
        tryLoad();
    }

    public void onPreload() {

    }

    public List<D> getItems() {
        // Returns a copy, so callers cannot change the stored data.
        return new ArrayList<>(data);
    }

    public void destroy() {
        onPreload();
        observers.clear();
        // Observers are cleared first, so the notice sent by reset() reaches nobody.
        reset();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void onRefresh() {

    }

    protected void notifyLoadStarted() {
        loadingFlag = true;
        for (DataObserver observer : observers) {
            observer.onLoadStarted(this);
        }
    }

    protected void clearData() {
        data.clear();
    }

    public void disable() {
        enabled = false;
    }

    protected void notifyLoaded() {
        for (DataObserver observer : observers) {
            observer.onLoadFinished(this);
        }
    }
}
