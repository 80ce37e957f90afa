package com.prirovik.videomaker.api.model;

import java.util.List;

/**
 * One page of a list; the cursor is the path of the next page, empty on the last one.
 */
public class ListResponse<T> {
    private String cursor;
    private List<T> items;

    public String getCursor() {
        return cursor;
    }

    public List<T> getItems() {
        return items;
    }
}
