/*
 * Holds process-wide ad state: a one-shot initialization flag and a single-threaded executor that
 * runs queued tasks in order.
 */
package app.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdThreads {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
