/*
 * Holds the outcome of one ApiRequest attempt: the LoadError status, the raw OkHttp response when
 * one arrived, and a body. The body starts as the raw bytes of a 200 reply and can be replaced
 * with setBody. The success, retry and 401 checks all read the status.
 */
package com.prirovik.videomaker.request;

import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ApiResponse {
	private LoadError status;
	private Object body;
	private Response rawResponse;

	private Map<String, String> extraHeaders;

	protected ApiResponse(Response response, LoadError status) {
		this.status = status;
		// Null when the call failed without a response, so header reads only apply to responses
		// built in onResponse.
		rawResponse = response;

		extraHeaders = new HashMap<String, String>();
	}

	public String getHeader(String name, String defaultValue) {
		return rawResponse.header(name, defaultValue);
	}

	public String getHeader(String name) {
		return getHeader(name, null);
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public boolean isRetryable() {
		return getStatus().isRetryable();
	}

	public boolean isUnauthorized() {
		// A 401 makes DelayedRequest run UnauthorizedHandler.
		return getStatus().getCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
	}

	public LoadError getStatus() {
		return status;
	}

	@SuppressWarnings("unchecked")
	public <E> E getBody() {
		// Unchecked cast; the caller must ask for the type that was last stored with setBody.
		return (E) body;
	}

	public int getStatusCode() {
		return getStatus().getCode();
	}

	public boolean isSuccess() {
		return getStatus().isSuccess();
	}

	public Map<String, String> getExtraHeaders() {
		// Each response starts with its own empty, mutable map.
		return extraHeaders;
	}
}
