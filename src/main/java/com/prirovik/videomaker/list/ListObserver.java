/*
 * A single callback telling an observer that a list's contents changed.
 */
package com.prirovik.videomaker.list;

public interface ListObserver {

    void notifyChanged();
}
