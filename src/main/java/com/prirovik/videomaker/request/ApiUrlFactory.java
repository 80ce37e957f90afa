package com.prirovik.videomaker.request;

import com.prirovik.videomaker.VideoMakerApplication;

class ApiUrlFactory {
	/**
	 * ApiUrls keeps no state (it reads the base URL on every call), so a new one costs nothing.
	 */
	static ApiUrls create(VideoMakerApplication app) {
		return new ApiUrls();
	}
}
