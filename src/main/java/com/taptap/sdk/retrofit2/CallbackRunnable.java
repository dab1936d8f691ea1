/*
 * Wraps one callback delivery as a Runnable so it can be handed to an executor. The kind field
 * chooses whether run passes the payload to the owner's static failure path as a Throwable or to
 * its response path as a Response.
 */
package com.taptap.sdk.retrofit2;

import retrofit2.Callback;
import retrofit2.Response;

public final class CallbackRunnable implements Runnable {
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner;
    public final Callback callback;
    /**
     * Holds a Throwable when kind is 0 and a Response otherwise.
     */
    public final Object payload;

    // 0 delivers a failure, anything else a response.
    public final int kind;

    public CallbackRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The cast in each branch relies on the constructor pairing kind with the matching payload
        // type; a mismatch throws ClassCastException when run executes.
        switch (this.kind) {
            case 0:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.deliverFailure(this.owner, this.callback, (Throwable) this.payload);
                return;
            default:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.deliverResponse(this.owner, this.callback, (Response) this.payload);
                return;
        }
    }
}
