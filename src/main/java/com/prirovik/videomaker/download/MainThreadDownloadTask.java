/*
 * Concrete download task created by AudioDownloadBuilder through its protected constructor. The
 * constructor stores the URL, path, overwrite flag and caller callback. It binds a Handler to the
 * calling thread's Looper, falling back to the main Looper, and installs an internal callback that
 * posts each event. shouldOverwrite returns the fixed flag, and pause also records a paused flag.
 */
package com.prirovik.videomaker.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Relays every event to callerCallback through a Handler, so it runs on the thread
 * whose Looper created the task.
 */
public class MainThreadDownloadTask extends DownloadTask {
    private final boolean overwrite;
    DownloadCallback callerCallback;
    boolean paused;
    Handler handler;

    protected MainThreadDownloadTask(String url, boolean overwrite, String savePath, DownloadCallback callback) {
        setUrl(url);
        setSavePath(savePath);
        this.overwrite = overwrite;
        this.callerCallback = callback;
        // myLooper is null on a thread without a Looper, such as a plain worker thread. Events
        // then go to the main thread.
        Looper looper = Looper.myLooper();
        if(looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper);
        // The base callback is always non-null from here on, so DownloadTask always emits events,
        // even when callerCallback is null.
        initListener();
    }

    private void initListener() {
        setListener(new DownloadCallback(){
            @Override
            public void onStart() {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // callerCallback is checked when the event is delivered, so a null callback
                        // just drops events.
                        if(callerCallback != null) {
                            callerCallback.onStart();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int percentage) {
                // Each percentage is posted as its own message. Handler messages run in the order
                // they are queued, so the caller sees values in read order.
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if(callerCallback != null) {
                            callerCallback.onProgress(percentage);
                        }
                    }
                });
            }

            @Override
            public void onAborted() {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if(callerCallback != null) {
                            callerCallback.onAborted();
                        }
                    }
                });
            }

            @Override
            public void onDone() {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if(callerCallback != null) {
                            callerCallback.onDone();
                        }
                    }
                });
            }

        });
    }

    @Override
    protected boolean shouldOverwrite(File file) {
        return overwrite;
    }

    @Override
    public void pause() {
        // Set even when no download is running, in which case super.pause does nothing.
        paused = true;
        super.pause();
    }
}
