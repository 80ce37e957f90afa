package com.prirovik.videomaker.api.beans;

import java.io.Serializable;

/**
 * A category of songs or dubs; its name is the one its URLs use.
 */
public class AudioCategory implements Serializable {
    private String name;
    private String displayName;
    private String cover;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCover() {
        return cover;
    }
}
