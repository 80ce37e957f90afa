/*
 * Builds preconfigured DelayedRequest objects for each API endpoint. Entity requests share
 * createRequest's pipeline: a default-header finish listener, then response listeners that parse,
 * convert to the TypeToken's type and log. These run in the order added on a successful response.
 * Endpoint methods then add a URL, a callback, an endpoint listener that runs after the others,
 * and in some cases a Cache-Control header. Callers still have to call execute.
 */
package com.prirovik.videomaker.request;

import com.google.gson.reflect.TypeToken;
import com.prirovik.videomaker.api.beans.BaseLog;
import com.prirovik.videomaker.request.convert.ApiEndpoint;
import com.prirovik.videomaker.request.convert.DefaultHeadersInterceptor;
import com.prirovik.videomaker.request.convert.EntityResponseHandler;
import com.prirovik.videomaker.request.convert.JsonRequestEncoder;
import com.prirovik.videomaker.request.convert.LoggingInterceptor;
import com.prirovik.videomaker.request.convert.ResponseParser;

/**
 * Factory methods for API requests.
 */
public class ApiRequests {
	public static <T> DelayedRequest createRequest(TypeToken<T> typeToken) {
		// The cast is needed because the chained setters return ApiRequest.
		return (DelayedRequest) new DelayedRequest().addFinishListener(new DefaultHeadersInterceptor())
				.addListener(new ResponseParser()).addListener(new EntityResponseHandler(typeToken))
				.addListener(new LoggingInterceptor());
	}

	public static DelayedRequest createLogRequest(BaseLog payload, ResponseListener responseCallback) {
		String url = ApiUrls.getInstance().getLogsUrl();
		DelayedRequest request = new DelayedRequest();
		// The payload is stored as the tag and must be a byte[] when execute casts it. The finish
		// listeners, DefaultHeadersInterceptor and then JsonRequestEncoder, run just before that
		// cast.
		request
				.usePost()
				.addHeader("Content-Type", "application/json; charset=utf-8")
				.addFinishListener(new DefaultHeadersInterceptor()).addFinishListener(new JsonRequestEncoder());
		// setInterceptor(null) removes the shared default interceptor, and no response listeners
		// are added, so a log request only reaches its callback.
		request.setInterceptor(null).setUrl(url).setTag(payload).setCallback(responseCallback);
		return request;
	}

	public static DelayedRequest createAudioPageRequest(String url, ResponseListener responseCallback) {
		DelayedRequest request = createRequest(new AudioPageTypeToken());
		request.setUrl(url).setCallback(responseCallback).addListener(ApiEndpoint.AUDIO_PAGE_LIST)
				.addHeader("Cache-Control", buildMaxStaleHeader(60 * 60 * 2));
		return request;
	}

	private static String buildMaxStaleHeader(int timeout) {
		// Returns only the directive, for example max-stale=7200, with no other cache directives.
		return "max-stale=" + timeout;
	}

	public static DelayedRequest createAudioCategoryPageRequest(String url, ResponseListener responseCallback) {
		DelayedRequest request = createRequest(new AudioCategoryPageTypeToken());
		request.setUrl(url).setCallback(responseCallback).addListener(ApiEndpoint.AUDIO_CATEGORY_PAGE_LIST)
				.addHeader("Cache-Control", buildMaxStaleHeader(60 * 60 * 2));
		return request;
	}

	public static DelayedRequest createAudioListRequest(String key, ResponseListener responseCallback) {
		String url = ApiUrls.getInstance().getItunesSearchUrl(key);
		DelayedRequest request = createRequest(new AudioListTypeToken());
		// No Cache-Control header is added here, so search results follow the server's own caching
		// headers.
		request.setUrl(url).addListener(ApiEndpoint.AUDIO_LIST).setCallback(responseCallback);
		return request;
	}
}
