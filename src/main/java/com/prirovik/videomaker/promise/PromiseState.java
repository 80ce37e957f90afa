/*
 * The states of a promise: pending, resolved or rejected.
 */
package com.prirovik.videomaker.promise;

public enum PromiseState
{
    Pending, Resolved, Rejected
}
