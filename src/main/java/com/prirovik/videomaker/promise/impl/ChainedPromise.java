/*
 * Forms one chain stage that runs its Deferred. onResolve passes the previous stage's value to
 * onResolved. Any Throwable from that call rejects this stage, which calls onRejected and passes
 * the rejection down the chain. Cancelling works only while the stage is pending.
 */
package com.prirovik.videomaker.promise.impl;

import com.prirovik.videomaker.promise.Deferred;
import com.prirovik.videomaker.promise.Promise;

public class ChainedPromise extends BasePromise
{
    private final Deferred deferred;

    public ChainedPromise(Deferred deferred)
    {
        super();
        this.deferred = deferred;
        deferred.setPromise(this);
        deferred.setParent(this);
    }

    @Override
    public void cancel()
    {
        if (isPending())
        {
            deferred.cancel();
            super.cancel();
        }
    }

    @Override
    public void reject(Throwable t)
    {
        super.reject(t);
        deferred.onRejected(t);
        if (getNext() != null)
        {
            getNext().reject(t);
        }
    }

    @Override
    protected void onResolve(Promise p, Object o)
    {
        try
        {
            // This stage stays pending until its Deferred calls resolve, which posts this
            // promise's resolve and moves the value on to the next stage.
            deferred.onResolved(o);
        } catch (Throwable t)
        {
            reject(t);
        }
    }
}
