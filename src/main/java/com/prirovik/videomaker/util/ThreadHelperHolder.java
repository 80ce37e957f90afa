/*
 * Creates one process-wide ThreadHelper on first call. Synchronized so that racing first callers
 * all get that single instance.
 */
package com.prirovik.videomaker.util;

import android.content.Context;

public class ThreadHelperHolder {

    private static ThreadHelper instance;

    public static synchronized ThreadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }
}
