package com.prirovik.videomaker.download;

import c.j;
import c.n;
import c.t;

import com.a.a.al;

/**
 * Passes the length through from the wrapped body and counts bytes as they are read.
 */
class ProgressResponseBody extends al {
    private final al responseBody;
    final ProgressListener listener;
    private c.f source;

    public ProgressResponseBody(al responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    private t wrapSource(t source) {
        return new j(source) {
            long bytesRead = 0L;
            @Override
            public long a(c.d_2 sink, long byteCount) {
                long read = super.a(sink, byteCount);
                // A read of -1 marks end of stream; it adds nothing to the count and is the only
                // case where the listener gets last = true.
                this.bytesRead += (read != -1 ? read: 0);
                listener.update(bytesRead, ProgressResponseBody.this.a(), read == -1);
                return read;
            }
        };
    }

    @Override
    public long a() {
        return responseBody.a();
    }

    @Override
    public c.f b() {
        // Built once and cached, so all reads share one byte counter.
        if(source == null) {
            source = n.a(wrapSource(responseBody.b()));
        }
        return source;
    }
}
