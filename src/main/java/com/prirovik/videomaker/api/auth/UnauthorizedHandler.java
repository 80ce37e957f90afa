package com.prirovik.videomaker.api.auth;

import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.zenutilis.log.ExceptionLogger;

/**
 * Handles a 401. The app has no sign-in to renew, so the refusal is only reported; the caller
 * still gets the response as its error.
 */
public class UnauthorizedHandler {
    private final ApiRequest request;

    public UnauthorizedHandler(ApiRequest request) {
        this.request = request;
    }

    public void handle() {
        ExceptionLogger.log(new IllegalStateException("Unauthorized: " + request.getClass().getSimpleName()));
    }
}
