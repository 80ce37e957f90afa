/*
 * Tracks a promise's state, which starts Pending and can change once, to Resolved or Rejected. A
 * second resolve or reject throws RuntimeException. Subclasses supply chaining through then and
 * cancellation, and resolved wraps a ready value in a ResolvedPromise.
 */
package com.prirovik.videomaker.promise;

import com.prirovik.videomaker.promise.impl.ResolvedPromise;

public abstract class Promise
{
    private PromiseState state = PromiseState.Pending;

    public static Promise resolved(Object o)
    {
        return new ResolvedPromise(o);
    }

    protected Promise()
    {
        super();
    }

    /**
     * The arguments are not used here; subclasses call this first, so a second resolution throws
     * before any callback sees the value.
     */
    public void resolve(Promise p, Object o)
    {
        if (state != PromiseState.Pending)
        {
            throw new RuntimeException();
        }
        state = PromiseState.Resolved;
    }

    public void reject(Throwable e)
    {
        if (state != PromiseState.Pending)
        {
            throw new RuntimeException();
        }
        state = PromiseState.Rejected;
    }

    public abstract Promise then(Deferred c);

    public abstract void cancel();

    public boolean isPending()
    {
        return this.state == PromiseState.Pending;
    }
}
