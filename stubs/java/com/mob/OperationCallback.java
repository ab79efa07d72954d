package com.mob;

/** Stand-in for MobTech's operation callback (not served): told when an operation completes. */
public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public void onFailure(Throwable t) {
    }
}
