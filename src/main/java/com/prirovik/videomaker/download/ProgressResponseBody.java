/*
 * Wraps an OkHttp response body so each read from its source reports cumulative bytes to a
 * ProgressListener. Content type and length come straight from the wrapped body. source() builds
 * the counting wrapper once and caches it, so every read goes through one counter.
 */
package com.prirovik.videomaker.download;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // The count lives in the wrapper and is shared by all reads of the cached source.
            long bytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing. For example, reads of 8192, 8192
                // and -1 report 8192, 16384, and 16384 with last set.
                this.bytesRead += (read != -1 ? read: 0);
                // The length is read again on every call and is -1 when the server sends none.
                listener.update(bytesRead, ProgressResponseBody.this.contentLength(), read == -1);
                return read;
            }
        };
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // Built lazily once. A new wrapper on each call would reset the byte count.
        if(source == null) {
            source = Okio.buffer(wrapSource(responseBody.source()));
        }
        return source;
    }
}
