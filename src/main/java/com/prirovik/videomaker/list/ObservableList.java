/*
 * Extends ArrayList so that each overridden mutator tells its owner, a ListObserver, that the
 * contents changed; BaseDataList is such an owner and forwards the notice to its adapter. The
 * notice is sent synchronously on the calling thread, right after the change.
 */
package com.prirovik.videomaker.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 列表类，在列表数据发生改变后自动触发相应方法，如apdater.notifyDataSetChanged()
 */
class ObservableList<T> extends ArrayList<T> {

    private ListObserver owner;

    ObservableList(ListObserver owner) {
        super();
        this.owner = owner;
    }

    private void notifyChanged() {
        if (owner != null) {
            owner.notifyChanged();
        }
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        notifyChanged();
    }

    @Override
    public boolean add(T element) {
        super.add(element);
        notifyChanged();
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        super.addAll(index, collection);
        notifyChanged();
        // Returns true and notifies even when the collection is empty and nothing was added.
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        super.addAll(collection);
        notifyChanged();
        return true;
    }

    @Override
    public void clear() {
        int len = size();
        super.clear();
        // Clearing a list that is already empty sends no notice.
        if (len != size()) {
            notifyChanged();
        }
    }

    @Override
    public T remove(int index) {
        T value = super.remove(index);
        notifyChanged();
        return value;
    }

    @Override
    public boolean remove(Object object) {
        boolean found = super.remove(object);
        if (found) {
            notifyChanged();
        }
        return found;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Bulk removal is refused with a RuntimeException, so callers must remove items one at a
        // time.
        throw new RuntimeException("Not Supported");
    }

    @Override
    public T set(int index, T object) {
        T t = super.set(index, object);
        notifyChanged();
        return t;
    }
}
