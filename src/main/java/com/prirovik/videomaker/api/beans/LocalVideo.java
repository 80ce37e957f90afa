/*
 * Extends MyVideo with list-grouping data: an index, plus the id, name and icon resource of the
 * header the video falls under. All of these are filled in through setters after construction.
 */
package com.prirovik.videomaker.api.beans;

/**
 * A video found on the device, with the folder header it is listed under.
 */
public class LocalVideo extends MyVideo {
    private int index;
    private long headerId;
    private String headerName;
    private int headerIcon;

    public void setIndex(int index) {
        this.index = index;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public int getHeaderIcon() {
        return headerIcon;
    }

    public void setHeaderIcon(int headerIcon) {
        this.headerIcon = headerIcon;
    }
}
