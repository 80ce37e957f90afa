package com.prirovik.videomaker.record;

import com.prirovik.filter.CameraSettings;

/**
 * What a camera view starts with: the filter, and the file the next recording is written to.
 */
public class CameraConfig {
    public CameraSettings settings;
    public String outputPath;

    public CameraConfig(CameraSettings settings) {
        this.settings = settings;
    }
}
