/*
 * Sends throwables to the Android log under one tag: log writes them as a warning, report as an
 * error.
 */
package com.prirovik.zenutilis.log;

import android.util.Log;

public class ExceptionLogger
{
    private static final String TAG = "ExceptionLogger";

    public static void log(Throwable e)
    {
        Log.w(TAG, e);
    }

    public static void report(Throwable e)
    {
        Log.e(TAG, "reported", e);
    }
}
