/*
 * Downloads one URL into savePath through OkHttp, writing first to a "savePath.temp" file. start
 * either keeps an existing file or clears it, then builds a client whose interceptor wraps the
 * response body in ProgressResponseBody. The call is queued with the temp and final files.
 * Progress percentages and the done event come from the body reads. pause cancels the call by its
 * URL tag, and abort deletes both files. The int state field is shared by these paths.
 */
package com.prirovik.videomaker.download;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Base class for one download. State moves from INIT to DOWNLOADING, then to DONE, ABORTED or
 * PAUSED; subclasses decide through shouldOverwrite whether an existing file is kept.
 */
public abstract class DownloadTask {
    private String url;
    private String savePath;
    DownloadCallback callback;
    /**
     * The progress path and abort report only while this is DOWNLOADING. Because pause sets PAUSED
     * first, a cancelled call produces no onAborted.
     */
    int state = State.INIT;
    private OkHttpClient client;

    /**
     * Both files are deleted in every state, but onAborted fires only for a running download.
     */
    final void abort(File src, File dst) {
        src.delete();
        dst.delete();
        if(state == State.DOWNLOADING) {
            state = State.ABORTED;
            if(callback != null) {
                callback.onAborted();
            }
        }
    }

    /**
     * Does not check the state itself. Callers decide whether reaching DONE is valid.
     */
    private void markDone() {
        state = State.DONE;
        if(callback != null) {
            callback.onDone();
        }
    }

    public DownloadTask setListener(DownloadCallback listener) {
        this.callback = listener;
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    // Returns true when an existing file at the save path has to be downloaded again.
    protected abstract boolean shouldOverwrite(File file);

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public void start() {
        if(url == null || url.length() <= 0
                || savePath == null || savePath.length() <= 0) {
            throw new RuntimeException("url or savePath can't be empty.");
        }
        File file = new File(savePath);
        if(file.exists()) {
            // An existing file is kept and its modified time is touched. onStart and onDone then
            // fire at once with no progress events, so the state goes from INIT to DONE.
            if(!shouldOverwrite(file)) {
                file.setLastModified(System.currentTimeMillis());
                if(callback != null) {
                    callback.onStart();
                }
                markDone();
                return;
            } else {
                file.delete();
            }
        }
        final File dstFile = file;
        // The download goes to a sibling temp file, and a leftover temp file from an earlier run
        // is removed. Restarting after pause therefore begins from byte zero.
        final File srcFile = new File(savePath + ".temp");
        srcFile.getParentFile().mkdirs();
        if(srcFile.exists()) {
            srcFile.delete();
        }

        // Tagging with the URL lets pause cancel this call through client.cancel(url).
        Request request = new Request.Builder().url(url)
                .tag(url).build();
        // Each start makes a new client, so the interceptor applies only to this download.
        client = new OkHttpClient();
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), new ProgressListener(){
                            @Override
                            public void update(long bytesRead, long contentLength, boolean last){
                                if(callback != null) {
                                    // The multiply happens in long before the division, e.g. 512
                                    // of 2048 bytes gives 25; an empty body gives 100.
                                    int percentage = contentLength > 0 ? (int)(100 * bytesRead / contentLength) : 100;
                                    callback.onProgress(percentage);
                                    // Done fires only on the end-of-stream read when the total
                                    // matches the length. If the server sends no length,
                                    // contentLength is -1, this test never passes, and the
                                    // percentage shown is 100.
                                    if(bytesRead == contentLength && last) {
                                        if(state == State.DOWNLOADING) {
                                            markDone();

                                        }
                                    }
                                }
                            }

                        })).build();
            }
        });
        if(callback != null) {
            callback.onStart();
        }
        // Set before enqueue, so the progress callbacks on OkHttp's thread already see
        // DOWNLOADING.
        state = State.DOWNLOADING;
        client.newCall(request).enqueue(new DownloadResponseCallback(this, srcFile, dstFile));
    }

    public static class State {
        public final static int INIT = 0;
        public final static int DOWNLOADING = 1;
        public final static int DONE = 2;
        public final static int ABORTED = 3;
        public final static int PAUSED = 4;
    }

    /**
     * Has no effect unless a download is running. State becomes PAUSED before the cancel, so abort
     * will not report onAborted.
     */
    public void pause() {
        if(client != null) {
            if(state == State.DOWNLOADING) {
                state = State.PAUSED;
                client.cancel(url);
            }
        }
    }
}
