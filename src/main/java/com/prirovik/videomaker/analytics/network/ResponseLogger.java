/*
 * Told when a request starts, then whether it succeeded and its code.
 */
package com.prirovik.videomaker.analytics.network;

public interface ResponseLogger {

    void onRequestStarted();

    void onRequestFinished(boolean success, int code);
}
