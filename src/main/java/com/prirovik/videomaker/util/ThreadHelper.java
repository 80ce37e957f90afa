/*
 * Gives shared access to a main-thread handler and one background HandlerThread. getInstance
 * obtains the instance from ThreadHelperHolder, and the static helpers post runnables to either
 * handler. Work posted to the background runs on that single thread in posting order.
 */
package com.prirovik.videomaker.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.prirovik.videomaker.VideoMakerApplication;

public class ThreadHelper {
    /**
     * new Handler() binds to the looper of the thread that builds the object, so it targets the
     * main thread only when the object is constructed there.
     */
    private Handler mainHandler = new Handler();
    private HandlerThread thread;
    private Looper looper;
    private Handler backgroundHandler;

    protected ThreadHelper() {
        thread = new HandlerThread("BackgroundThreadHelper");
        thread.start();
        looper = thread.getLooper();
        backgroundHandler = new Handler(looper);
    }

    public static ThreadHelper getInstance() {
        return ThreadHelperHolder.getInstance(VideoMakerApplication.getInstance());
    }

    public static void runOnMain(Runnable runnable) {
        getInstance().mainHandler.post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        getInstance().backgroundHandler.post(runnable);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

    public static Handler getBackgroundHandler() {
        return getInstance().backgroundHandler;
    }
}
