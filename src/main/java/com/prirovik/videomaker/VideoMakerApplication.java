/*
 * Keeps the running Application in a static field for lookup anywhere, and configures SLogger once
 * when it is created.
 */
package com.prirovik.videomaker;

import android.app.Application;

import com.prirovik.zenutilis.SLogger;

public class VideoMakerApplication extends Application {

    private static VideoMakerApplication instance;

    public static VideoMakerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SLogger.configure("videomaker", true);
    }
}
