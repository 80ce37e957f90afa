package com.prirovik.videomaker.db;

import android.content.Context;

/**
 * Holds the one VideoDatabase; the first call opens it and starts it listening on the Bus.
 */
public class VideoDatabaseManager extends VideoDatabase
{
    private static VideoDatabaseManager instance;

    public static synchronized VideoDatabaseManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VideoDatabaseManager();
            instance.init();
        }
        return instance;
    }
}
