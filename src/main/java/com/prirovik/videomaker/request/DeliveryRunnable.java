package com.prirovik.videomaker.request;

/**
 * Posted on the request's handler to deliver its response there.
 */
class DeliveryRunnable implements Runnable {
	private final ApiRequest request;

	DeliveryRunnable(ApiRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.deliverResponse();
	}
}
