/*
 * Wraps Kotlin's lazy for Java callers, and returns RewardVideoAdManager's shared instance,
 * creating it on first use.
 */
package util;

import app.ads.RewardVideoAdManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class LazyFactory {
    public static Lazy createLazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }

    public static RewardVideoAdManager rewardVideoAdManager() {
        return (RewardVideoAdManager) RewardVideoAdManager.instance.getValue();
    }
}
