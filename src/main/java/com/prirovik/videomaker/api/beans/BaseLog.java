package com.prirovik.videomaker.api.beans;

/**
 * A log entry posted to the API as JSON.
 */
public class BaseLog {
    private String type;
    private String message;
    private long time = System.currentTimeMillis();

    public BaseLog(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
