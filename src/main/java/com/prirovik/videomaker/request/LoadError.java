package com.prirovik.videomaker.request;

/**
 * The outcome of a request: an HTTP status, or one of the negative codes of a failure before any
 * status arrived.
 */
public class LoadError {
	public static final LoadError UNKNOWN_HOST = new LoadError(-1, "Unknown host");
	public static final LoadError TIMEOUT = new LoadError(-2, "Timeout");
	public static final LoadError NETWORK_ERROR = new LoadError(-3, "Network error");
	public static final LoadError UNKNOWN_ERROR = new LoadError(-4, "Unknown error");
	public static final LoadError PROCESSING_ERROR = new LoadError(-5, "Processing error");

	private final int code;
	private final String message;

	public LoadError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code >= 200 && code < 300;
	}

	/**
	 * Network failures and timeouts may go through on a retry.
	 */
	public boolean isRetryable() {
		return this == UNKNOWN_HOST || this == TIMEOUT || this == NETWORK_ERROR;
	}
}
