package com.prirovik.videomaker.promise.impl;

import com.prirovik.videomaker.promise.Deferred;
import com.prirovik.videomaker.promise.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Links promises into a single chain. then creates a ChainedPromise around the given Deferred,
 * stores it as next and records this promise as its child. Resolving this promise hands the value
 * to next, and cancelling the new stage walks back through its children.
 */
public abstract class BasePromise extends Promise
{
    protected BasePromise next;
    protected List<BasePromise> children = new ArrayList();

    protected abstract void onResolve(Promise promise, Object value);

    protected BasePromise()
    {
    }

    @Override
    public Promise then(Deferred deferred)
    {
        BasePromise promise = new ChainedPromise(deferred);
        // Only one next is kept, so calling then twice on the same promise replaces the earlier
        // link.
        next = promise;
        promise.addChild(this);
        return promise;
    }

    @Override
    public void cancel()
    {
        for (BasePromise child : children)
        {
            child.cancel();
        }
    }

    protected void addChild(BasePromise child)
    {
        children.add(child);
    }

    @Override
    public void resolve(Promise p, Object o)
    {
        // The state check runs first, so a repeated resolution throws before the next stage sees
        // the value.
        super.resolve(p, o);
        if (getNext() != null)
        {
            getNext().onResolve(this, o);
        }
    }

    protected BasePromise getNext()
    {
        return next;
    }
}
