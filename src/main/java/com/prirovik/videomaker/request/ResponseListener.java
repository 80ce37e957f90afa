/*
 * Callback that receives a finished request together with its response.
 */
package com.prirovik.videomaker.request;

public interface ResponseListener {
	void onResponse(ApiRequest request, ApiResponse response);
}
