/*
 * Tests the callback that an executor-backed call passes to its delegate. The delegate's outcomes
 * are not delivered straight away; they are posted as runnables to the given executor, and only
 * those runnables reach the user's callback. A response that arrives after the delegate reports it
 * was cancelled is delivered as a failure with the message "Canceled".
 */
package com.taptap.sdk.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ExecutorCallbackDeliveryTest {
    private final List<String> got = new ArrayList<>();
    private final Callback<String> user = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            got.add("response " + response.body());
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            got.add("failure " + t.getMessage());
        }
    };

    /** A delegate call that answers only whether it was cancelled. */
    private static Call<?> call(boolean canceled) {
        // The dynamic proxy answers isCanceled with the given flag and every other Call method
        // with null.
        return (Call<?>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> method.getName().equals("isCanceled") ? canceled : null);
    }

    @Test
    public void outcomesReachTheUserCallbackOnTheExecutor() {
        List<Runnable> posted = new ArrayList<>();
        // The executor is posted::add, which only collects runnables, so nothing reaches the user
        // until the loop below runs them in posting order.
        DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner =
                new DefaultCallAdapterFactory$ExecutorCallbackCall$1(call(false), user, posted::add);
        owner.onResponse(null, Response.success("ok"));
        owner.onFailure(null, new IOException("down"));
        assertTrue(got.isEmpty());
        for (Runnable runnable : posted) {
            runnable.run();
        }
        assertEquals(Arrays.asList("response ok", "failure down"), got);
    }

    @Test
    public void aResponseToACancelledCallIsDeliveredAsCanceled() {
        // Runnable::run executes each runnable at once, so the result is visible without draining
        // a queue.
        new DefaultCallAdapterFactory$ExecutorCallbackCall$1(call(true), user, Runnable::run)
                .onResponse(null, Response.success("late"));
        assertEquals(Arrays.asList("failure Canceled"), got);
    }
}
