package com.prirovik.videomaker.request;

/**
 * One step of a request's chain: finish listeners get a null response before the call, the
 * others the successful response.
 */
public interface RequestListener {
	void intercept(ApiRequest request, ApiResponse response);
}
