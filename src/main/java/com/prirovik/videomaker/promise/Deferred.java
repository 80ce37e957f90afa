/*
 * Holds one callback stage of the promise chain. ChainedPromise binds itself through setPromise
 * and setParent. resolve posts the bound promise's resolution to a Handler, and that promise then
 * calls onResolved or onRejected. The done flag and the stored runnable let cancel drop a
 * resolution that was posted but has not yet run. The methods that change that state are
 * synchronized.
 */
package com.prirovik.videomaker.promise;

import android.os.Handler;
import android.util.Log;

import com.prirovik.videomaker.promise.impl.BasePromise;

public abstract class Deferred<T>
{
    Promise parent;
    BasePromise promise;
    /**
     * The Handler uses the looper of the thread that constructs this Deferred, so it must be built
     * on a looper thread, and resolutions run on that thread.
     */
    private Handler handler = new Handler();
    private boolean done;
    Runnable resolveRunnable;
    private Runnable rejectRunnable;

    protected void onCancel()
    {
    }

    public abstract void onResolved(T t);

    public void onRejected(Throwable t)
    {
    }

    /**
     * Only the first call removes queued runnables and fires onCancel; later calls do nothing.
     */
    public synchronized void cancel()
    {
        if (!done)
        {
            done = true;
            if (resolveRunnable != null)
            {
                handler.removeCallbacks(resolveRunnable);
                resolveRunnable = null;
            }
            if (rejectRunnable != null)
            {
                handler.removeCallbacks(rejectRunnable);
                rejectRunnable = null;
            }
            onCancel();
        }
    }

    public void setPromise(BasePromise basePromise)
    {
        promise = basePromise;
    }

    public void setParent(Promise parent)
    {
        this.parent = parent;
    }

    /**
     * Only the first call schedules a resolution; any later call finds resolveRunnable set, logs
     * an error and is ignored. After cancel, calls do nothing.
     */
    public synchronized void resolve(final Object value)
    {
        if (!done)
        {
            if (resolveRunnable == null && rejectRunnable == null)
            {
                // Resolves the bound promise on the handler's thread
                resolveRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // setPromise must have run before this executes; the promise passes itself
                        // as the source, and its next stage receives value.
                        promise.resolve(promise, value);
                    }
                };
                handler.post(resolveRunnable);
            } else
            {
                Log.e("promise", "error: resolve: resolvedRunnable or rejectRunnable should be null.");
            }
        }
    }

    protected Deferred()
    {
    }
}
