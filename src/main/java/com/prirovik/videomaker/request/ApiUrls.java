/*
 * Builds absolute API URLs from the configured server base URL, a fixed path and a query.
 * buildBaseUrl reloads ServerConfig on each call and keeps only the scheme, the host and an
 * optional port. The endpoint methods add the device's country code from the default locale.
 */
package com.prirovik.videomaker.request;

import android.net.Uri;

import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.config.ServerConfig;

import java.util.Locale;

/**
 * Provides urls for API requests.
 */
public class ApiUrls {

	public static ApiUrls getInstance() {
		return ApiUrlFactory.create(VideoMakerApplication.getInstance());
	}

	public static String getApiHost() {
		// Loads ServerConfig again on each call, so a changed base URL applies to the next URL
		// built.
		return new ServerConfig(VideoMakerApplication.getInstance()).load().getBaseUrl();
	}

	private String getCountryCode() {
		// Region code of the default locale, read on each call so that locale changes take effect.
		return Locale.getDefault().getCountry();
	}

	public String getItunesSearchUrl(String term) {
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/itunes");
		// term is appended as is, so it must already be URL-encoded.
		builder.append("?term=").append(term).append("&country=").append(getCountryCode());
		return builder.toString();
	}

	public String getItunesTopSongsUrl() {
		// The count of 5 is fixed in the path string, so country is appended with & rather than ?.
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/itunes/topsongs?count=5");
		builder.append("&country=").append(getCountryCode());
		return builder.toString();
	}

	public String getItunesCategoryUrl(String category) {
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/itunes/categories/");
		// category is appended unencoded as well, before the query string.
		builder.append(category).append("?country=").append(getCountryCode());
		return builder.toString();
	}

	public String getItunesCategoriesUrl() {
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/itunes/categories");
		builder.append("?country=").append(getCountryCode());
		return builder.toString();
	}

	public String getDubsCategoryUrl(String category) {
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/dubs/categories/");
		builder.append(category).append("?country=").append(getCountryCode());
		return builder.toString();
	}

	public String getDubsCategoriesUrl() {
		StringBuilder builder = buildBaseUrl("/vm/v1/audios/dubs/categories");
		builder.append("?country=").append(getCountryCode());
		return builder.toString();
	}

	public StringBuilder buildBaseUrl(String path) {
		Uri uri = Uri.parse(getApiHost());
		StringBuilder builder = new StringBuilder(uri.getScheme());
		builder.append("://").append(uri.getHost());
		// getPort returns -1 when the base URL has no explicit port, so default ports are left
		// out; any path or query in the base URL is dropped.
		if (uri.getPort() != -1) {
			builder.append(":").append(uri.getPort());
		}
		return builder.append(path);
	}

	public String getLogsUrl() {
		return buildBaseUrl("/vm/v1/logs").toString();
	}
}
