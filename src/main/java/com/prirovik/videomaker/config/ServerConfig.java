package com.prirovik.videomaker.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings; the API base URL is one of them, on this machine unless set otherwise.
 */
public class ServerConfig {

    public static final String PREFERENCES = "server_config";
    public static final String KEY_BASE_URL = "base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";

    private final SharedPreferences preferences;
    private String baseUrl;

    public ServerConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public ServerConfig load() {
        baseUrl = preferences.getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
