/*
 * Resolves the held promise on the handler's thread when message 0 arrives; other message codes
 * are ignored.
 */
package com.prirovik.videomaker.promise.impl;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 resolves the promise with its value.
 */
class ResolveHandler extends Handler
{
    private final ResolvedPromise promise;

    ResolveHandler(ResolvedPromise promise)
    {
        this.promise = promise;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            promise.resolveWithValue();
        }
    }
}
