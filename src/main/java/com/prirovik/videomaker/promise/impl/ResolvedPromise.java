/*
 * Holds a value known at creation and resolves with it through resolveWithValue. Construction
 * queues message 0 on a ResolveHandler built around this promise. onResolve is empty because no
 * stage comes before this one in a chain.
 */
package com.prirovik.videomaker.promise.impl;

import android.os.Handler;

import com.prirovik.videomaker.promise.Promise;

public class ResolvedPromise extends BasePromise
{
    private final Object value;
    private final Handler handler;

    public ResolvedPromise(Object o)
    {
        super();
        value = o;
        handler = new ResolveHandler(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onResolve(Promise p, Object o)
    {
    }

    protected void resolveWithValue()
    {
        resolve(this, value);
    }

    @Override
    public void cancel()
    {
        if (isPending())
        {
            // The queued message is removed only while the promise is pending, so cancelling after
            // resolution has no effect.
            handler.removeMessages(0);
            super.cancel();
        }
    }
}
