/*
 * Sits between the delegate call and the user's callback. onResponse and onFailure run wherever
 * the delegate reports; each only queues a CallbackRunnable carrying this object, the user's
 * callback, the outcome and a kind on the callback executor. The static deliver methods make the
 * final report, always naming the delegate as the call.
 */
package com.taptap.sdk.retrofit2;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of an executor-backed call: each outcome of the delegate call is posted to the callback
 * executor and delivered there to the user's callback.
 */
public final class DefaultCallAdapterFactory$ExecutorCallbackCall$1 implements Callback {
    public final Call delegate;
    public final Callback callback;
    public final Executor callbackExecutor;

    public DefaultCallAdapterFactory$ExecutorCallbackCall$1(Call delegate, Callback callback, Executor callbackExecutor) {
        this.delegate = delegate;
        this.callback = callback;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Kind 1 marks a response.
        this.callbackExecutor.execute(new CallbackRunnable(this, this.callback, response, 1));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Kind 0 marks a failure.
        this.callbackExecutor.execute(new CallbackRunnable(this, this.callback, throwable, 0));
    }

    public static void deliverFailure(DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Throwable throwable) {
        // Reports the delegate, not the call the failure came with.
        callback.onFailure(owner.delegate, throwable);
    }

    /** A response that arrives after the call was cancelled is delivered as a failure. */
    public static void deliverResponse(DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Response response) {
        // Checked at delivery time, not when the response arrived, so a cancel made in between
        // still turns the response into an IOException failure.
        if (owner.delegate.isCanceled()) {
            callback.onFailure(owner.delegate, new IOException("Canceled"));
        } else {
            callback.onResponse(owner.delegate, response);
        }
    }
}
