/*
 * Runs one HTTP call on OkHttp and delivers an ApiResponse back to the thread that created the
 * request. Callers set up the request with the chained setters. execute() then runs
 * onBeforeExecute and the finish listeners on the client's dispatcher executor, builds the OkHttp
 * request and enqueues it with this object as the Callback. onResponse or onFailure wraps the
 * outcome in an ApiResponse and runs the response listeners on success. It then either re-enqueues
 * the call while retries remain or passes the response to onResponseReceived and the
 * ResponseListener. The canceled flag, guarded by this object's lock, stops any later enqueue and
 * delivery.
 */
package com.prirovik.videomaker.request;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Interceptor.Chain;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.prirovik.videomaker.VideoMakerApplication;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP call with retries; onFailure handles failures and onResponse handles received
 * responses.
 */
public class ApiRequest implements Callback {
	/**
	 * Created lazily by getSharedClient; a request without its own client works on a clone of it
	 * taken in getClient.
	 */
	private static OkHttpClient sharedClient;
	String method;
	Call call;
	/**
	 * Set only by cancel and read under the object's lock; once true, no call is enqueued and no
	 * response is delivered.
	 */
	boolean canceled;
	Request request;
	Request.Builder requestBuilder = new Request.Builder();
	private String url;
	private OkHttpClient client;
	private Headers headers = new Headers.Builder().build();
	private Headers.Builder headersBuilder = new Headers.Builder();
	private ResponseListener callback;
	/**
	 * Holds the tag. For POST, PUT, SEARCH and PATCH, execute casts it to byte[] and sends it as
	 * the body, so by then it must be a byte array or null.
	 */
	Object body;
	private int maxRetries;
	/**
	 * Counts retryable results. With maxRetries 2, the first two retryable results re-enqueue the
	 * call and the third is delivered.
	 */
	private int retryCount;
	protected List<RequestListener> listeners = new ArrayList<RequestListener>();
	private List<RequestListener> finishListeners = new ArrayList<RequestListener>();
	private ExecutorService executor;
	/**
	 * Outcome of the latest attempt, replaced on each one; deliverResponse reads it later,
	 * possibly on the handler thread.
	 */
	private ApiResponse response;
	protected Handler handler;
	/**
	 * A single shared Runnable, so cancel can remove a pending delivery with removeCallbacks.
	 */
	private Runnable deliveryTask;

	public ApiRequest() {
		// A handler exists only if the constructing thread has a Looper; without one, responses
		// are delivered on the OkHttp callback thread.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper);
		}
		deliveryTask = new DeliveryRunnable(this);
		useGet();
	}

	/**
	 * UnknownHostException maps to UNKNOWN_HOST, SocketTimeoutException to TIMEOUT, and any other
	 * IOException to NETWORK_ERROR.
	 */
	private static LoadError classifyError(IOException e) {
		return e instanceof UnknownHostException ? LoadError.UNKNOWN_HOST
				: e instanceof SocketTimeoutException ? LoadError.TIMEOUT : LoadError.NETWORK_ERROR;
	}

	/**
	 * Used when building or enqueuing the request throws; the result then goes through the same
	 * retry check as a network error.
	 */
	private void handleFailure(Exception e) {
		e.printStackTrace();
		response = new ApiResponse(null, LoadError.UNKNOWN_ERROR);
		deliverOrRetry();
	}

	public static OkHttpClient getSharedClient() {
		if (sharedClient == null) {
			sharedClient = createClient();
		}
		return sharedClient;
	}

	public static OkHttpClient createClient() {
		// Sets a 15 s connect timeout, a 20 s read timeout, followed redirects and a
		// 10,000,000-byte response cache; the cache is what lets max-stale Cache-Control headers
		// return stored responses.
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
		client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
		client.setFollowRedirects(true);
		VideoMakerApplication application = VideoMakerApplication.getInstance();
		File file = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage is unavailable.
		if (file == null) {
			// Failed to detect download dir of external, try internal
			file = application.getFilesDir();
		}
		File httpCacheDirectory = new File(file, "apiCache");
		// Only the parent directory is created here; the cache directory itself is left to Cache.
		httpCacheDirectory.getParentFile().mkdirs();
		client.setCache(new Cache(httpCacheDirectory, 10 * 1000 * 1000));
		return client;
	}

	/**
	 * Checks if request has body.
	 */
	final boolean hasBody() {
		// Decides whether execute attaches a RequestBody; the shown setters only pick GET or POST.
		return method.equals("POST") || method.equals("PUT") || method.equals("SEARCH") || method.equals("PATCH");
	}

	private synchronized void enqueueCall() {
		if (!canceled) {
			request = request.newBuilder().build();
			// Each retry gets a new Call, because an OkHttp Call can be enqueued only once.
			call = getClient().newCall(request);
			call.enqueue(this);
		}
	}

	private void deliverOrRetry() {
		// Delivers when the result is not retryable or no retries remain. tryRetry enqueues the
		// next attempt as a side effect, and nothing is delivered after cancel.
		if (!isCanceled() && (!response.isRetryable() || !tryRetry())) {
			dispatchDelivery();
		}
	}

	private boolean tryRetry() {
		boolean okToRetry = false;
		++retryCount;
		// With maxRetries 0, the DelayedRequest setting, the first retryable failure is delivered
		// at once.
		if (retryCount <= maxRetries) {
			okToRetry = true;
			enqueueCall();
		}
		return okToRetry;
	}

	private void dispatchDelivery() {
		// Posting keeps ResponseListener callbacks on the thread that created the request.
		if (handler == null) {
			deliverResponse();
		} else {
			handler.post(deliveryTask);
		}
	}

	final synchronized void deliverResponse() {
		if (!canceled) {
			// Exceptions from onResponseReceived are logged and swallowed so the callback still
			// runs; exceptions thrown by the callback itself propagate.
			try {
				onResponseReceived(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callback != null) {
				callback.onResponse(this, response);
			}
		}
	}

	/**
	 * Fires the listeners added with addFinishListener before the request is built.
	 */
	final void notifyFinished() {
		notifyFinishListeners(this, null);
	}

	private void notifyListeners() {
		// Response listeners run only for successful statuses, on the OkHttp callback thread,
		// before delivery.
		if (response.isSuccess()) {
			dispatchToListeners(this, response);
		}
	}

	public ApiRequest setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
		return this;
	}

	public ApiRequest setClient(OkHttpClient client) {
		this.client = client;
		addInterceptor();
		return this;
	}

	public ApiRequest addFinishListener(RequestListener listener) {
		finishListeners.add(listener);
		return this;
	}

	public ApiRequest setCallback(ResponseListener callback) {
		this.callback = callback;
		return this;
	}

	public ApiRequest setTag(Object tag) {
		// The tag and the request body share one field; see execute.
		this.body = tag;
		return this;
	}

	public ApiRequest setUrl(String url) {
		this.url = url;
		requestBuilder.url(url);
		return this;
	}

	public ApiRequest addHeader(String name, String value) {
		// The cumulative builder keeps every header added so far, so getHeader can read them back;
		// requestBuilder gets the same header for the request that is sent.
		headers = headersBuilder.add(name, value).build();
		requestBuilder.addHeader(name, value);
		return this;
	}

	public void execute() {
		if (executor == null) {
			executor = getClient().getDispatcher().getExecutorService();
		}
		// Runs off the calling thread, so onBeforeExecute, the finish listeners and request
		// building all happen on the client's executor.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					onBeforeExecute();
					// Finish listeners run with a null response, before the method and body are
					// fixed and before the tag is cast to byte[].
					notifyFinished();

					if (hasBody()) {
						byte[] rawBody = (byte[]) body;
						if (rawBody == null) {
							rawBody = new byte[0];
						}
						// Without a Content-Type header the body is sent with no type.
						String mime = getHeader("Content-Type");
						requestBuilder.method(method, RequestBody.create(mime == null ? null : MediaType.parse(mime), rawBody));
					} else {
						requestBuilder.method(method, null);
					}
					request = requestBuilder.build();
					// Checked under the lock, so a cancel that races with execute leaves no call
					// running.
					synchronized (ApiRequest.this) {
						if (!canceled) {
							call = getClient().newCall(request);
							call.enqueue(ApiRequest.this);
						}
					}
				} catch (Exception e) {
					handleFailure(e);
				}
			}
		});
	}

	/**
	 * Network-level failure: no raw response exists, so the ApiResponse carries only the
	 * classified error.
	 */
	@Override
	public void onFailure(Request request, IOException e) {
		e.printStackTrace();
		response = new ApiResponse(null, classifyError(e));
		deliverOrRetry();
	}

	@Override
	public void onResponse(Response response) {
		int status = response.code();
		// Every HTTP status becomes a LoadError from its code and message; LoadError decides
		// whether it counts as success or is retryable.
		LoadError error = new LoadError(status, response.message());
		this.response = new ApiResponse(response, error);

		// Only a 200 reply has its body read into memory as bytes; other statuses keep a null
		// body.
		if (status == 200) {
			try {
				this.response.setBody(response.body().bytes());
			} catch (IOException e) {
				e.printStackTrace();
				// A failed body read replaces the response, so the read error, not the 200,
				// decides success and retry.
				this.response = new ApiResponse(response, classifyError(e));
			} catch (Exception e) {
				e.printStackTrace();
				this.response = new ApiResponse(response, LoadError.UNKNOWN_ERROR);
			}
		}

		// A listener exception turns the result into PROCESSING_ERROR, which then decides retry
		// and what the callback receives.
		try {
			notifyListeners();
		} catch (Exception e) {
			e.printStackTrace();
			this.response = new ApiResponse(response, LoadError.PROCESSING_ERROR);
		}
		deliverOrRetry();
	}

	/**
	 * Dispatches request and API call result to listeners for further processing (parsing, etc.)
	 */
	protected void dispatchToListeners(ApiRequest request, ApiResponse response) {
		for (RequestListener listener : listeners) {
			listener.intercept(request, response);
		}
	}

	/**
	 * Notifies that response has been received.
	 */
	protected void onResponseReceived(ApiResponse response) {

	}

	public ApiRequest addListener(RequestListener listener) {
		listeners.add(listener);
		return this;
	}

	public String getHeader(String name) {
		return headers.get(name);
	}

	/**
	 * Notifies that request is about to execute.
	 */
	protected void onBeforeExecute() {

	}

	protected void notifyFinishListeners(ApiRequest request, ApiResponse response) {
		for (RequestListener listener : finishListeners) {
			listener.intercept(request, response);
		}
	}

	public ApiRequest useGet() {
		method = "GET";
		return this;
	}

	public ApiRequest usePost() {
		method = "POST";
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T getTag() {
		return (T) body;
	}

	protected void addInterceptor() {
		client.interceptors().add(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				return chain.proceed(chain.request());
			}
		});
	}

	public OkHttpClient getClient() {
		// Clones the shared client on first use; setClient then adds the interceptor to this
		// clone.
		if (client == null) {
			setClient(getSharedClient().clone());
		}
		return client;
	}

	/**
	 * Cancels the in-flight call and removes a delivery already posted to the handler; a response
	 * that arrives later is ignored by deliverOrRetry and deliverResponse.
	 */
	public synchronized void cancel() {
		try {
			if (!canceled) {
				canceled = true;
				if (call != null) {
					call.cancel();
					call = null;
				}
				if (handler != null) {
					handler.removeCallbacks(deliveryTask);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isCanceled() {
		return canceled;
	}
}
