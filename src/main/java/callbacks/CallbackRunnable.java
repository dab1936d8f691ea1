/*
 * Runs a stored callback on whichever thread executes it; only kind 2 does anything, and then the
 * callback has to be a Function0, else run throws ClassCastException.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

/**
 * Runs the callback it holds; kind 2 invokes a Function0.
 */
public final class CallbackRunnable implements Runnable {
    public final Object callback;
    public final int kind;

    public CallbackRunnable(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 2) {
            ((Function0) this.callback).invoke();
        }
    }
}
