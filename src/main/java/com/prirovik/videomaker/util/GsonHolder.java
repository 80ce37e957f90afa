/*
 * Builds one shared Gson on first use, with DateTimeJsonAdapter registered for Joda DateTime.
 * Synchronized so that concurrent first calls create it once.
 */
package com.prirovik.videomaker.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonHolder {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter()).create();
        }
        return gson;
    }
}
