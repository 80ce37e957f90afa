/*
 * Extends ApiRequest with an optional start delay, no retries and extra hooks. After the normal
 * response listeners it runs one DefaultInterceptor, by default a single instance shared by all
 * requests. On delivery it reports to an optional ResponseLogger and passes 401 responses to
 * UnauthorizedHandler.
 */
package com.prirovik.videomaker.request;

import com.prirovik.videomaker.analytics.network.ResponseLogger;
import com.prirovik.videomaker.api.auth.UnauthorizedHandler;
import com.prirovik.videomaker.request.convert.DefaultInterceptor;

/**
 * A request with execution delay.
 */
public class DelayedRequest extends ApiRequest {
	/**
	 * Shared by every DelayedRequest unless setInterceptor replaces it; null skips the extra step.
	 */
	private static DefaultInterceptor defaultInterceptor = new DefaultInterceptor();
	private int delayMillis;
	private DefaultInterceptor interceptor;
	protected ResponseLogger listener;

	DelayedRequest() {
		// No retries: the first retryable failure is delivered.
		setMaxRetries(0);
		interceptor = defaultInterceptor;
	}

	public DelayedRequest setInterceptor(DefaultInterceptor interceptor) {
		this.interceptor = interceptor;
		return this;
	}

	@Override
	public void execute() {
		// Delays under 1 ms run at once.
		if (delayMillis < 1) {
			super.execute();
		} else if (handler == null) {
			// no handler. execute in caller thread directly
			try {
				// Blocks the calling thread for the whole delay; an interrupt only ends the sleep
				// early.
				Thread.sleep(delayMillis);
			} catch (Exception e) {
			}
			super.execute();
		} else {
			Runnable executeTask = new Runnable() {
				@Override
				public void run() {
					// cancel removes only the delivery task, not this one, so the flag is checked
					// when it fires.
					if (!isCanceled()) {
						DelayedRequest.super.execute();
					}
				}
			};
			handler.postDelayed(executeTask, delayMillis);
		}
	}

	@Override
	protected void dispatchToListeners(ApiRequest request, ApiResponse response) {
		super.dispatchToListeners(request, response);
		if (interceptor != null) {
			// Runs only on success, after all listeners added with addListener.
			interceptor.intercept(request, response);
		}
	}

	@Override
	protected void onResponseReceived(ApiResponse response) {
		super.onResponseReceived(response);
		if (listener != null) {
			listener.onRequestFinished(response.isSuccess(), response.getStatus().getCode());
		}
		// Runs on the delivery thread, before the ResponseListener callback.
		if (response.isUnauthorized()) {
			new UnauthorizedHandler(this).handle();
		}
	}

	@Override
	protected void onBeforeExecute() {
		super.onBeforeExecute();
		if (listener != null) {
			listener.onRequestStarted();
		}
	}
}
