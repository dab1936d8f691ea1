// Stand-in for what AnyThink's ad formats share: loading a placement and playing it once, with every
// callback posted to the main looper.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public abstract class ATBaseAd {
    protected final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    protected ATBaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        String error = ATSDK.loadError(placementId);
        main.post(() -> {
            if (error != null) {
                onLoadFailed(new AdError(error));
                return;
            }
            ready = true;
            onLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Plays a ready ad to its end; an ad that is not ready does nothing. */
    protected void play() {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        main.post(() -> onPlayed(info));
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected abstract void onPlayed(ATAdInfo info);
}
