/*
 * Manages one interstitial ad whose listener callbacks report each outcome to a one-shot callback.
 * load() builds the ad on first use against the current activity and starts fetching it. When
 * loadPending is set, a finished load shows the ad at once. A close reports "completed" if the
 * video reached its end and "dismissed" otherwise, then preloads the next ad. Load and playback
 * errors report the error text instead, and every reported outcome clears the callback and the
 * completed flag.
 */
package app.ads;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import io.flutter.embedding.android.FlutterActivity;

import kotlin.Lazy;

import util.LazyFactory;

public final class InterstitialAdManager implements ATInterstitialListener {
    /**
     * Created lazily through ServiceFactory case 0, which starts the manager with an empty
     * adUnitId.
     */
    public static final Lazy instance = LazyFactory.createLazy(new ServiceFactory(0));

    public FlutterActivity activity;
    public String adUnitId;
    public ValueResultCallback callback;
    public boolean completed;
    public ATInterstitial interstitialAd;
    public boolean loadPending;

    public final void load() {
        FlutterActivity flutterActivity = this.activity;
        // A missing activity or an empty unit id skips loading. adUnitId must be non-null, or
        // length() throws.
        if (flutterActivity == null || this.adUnitId.length() <= 0) {
            return;
        }
        // The ad object is built once and reused, so later calls only reload it with the same
        // activity and unit id.
        if (this.interstitialAd == null) {
            this.interstitialAd = new ATInterstitial(flutterActivity, this.adUnitId);
        }
        ATInterstitial ad = this.interstitialAd;
        if (ad != null) {
            ad.setAdListener(this);
        }
        ATInterstitial adToLoad = this.interstitialAd;
        if (adToLoad == null) {
            return;
        }
        adToLoad.load();
    }

    @Override
    public final void onInterstitialAdClicked(ATAdInfo adInfo) {
    }

    @Override
    public final void onInterstitialAdClose(ATAdInfo adInfo) {
        String result = this.completed ? "completed" : "dismissed";
        ValueResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.invoke(result);
        }
        this.callback = null;
        this.completed = false;
        // Preloads the next ad without setting loadPending, so it stays ready and is not shown
        // automatically.
        load();
    }

    @Override
    public final void onInterstitialAdLoadFail(AdError adError) {
        // Clears the pending show so a later successful load does not display the ad unprompted.
        this.loadPending = false;
        // Uses the SDK's full error text, falling back to a fixed message when no error or text is
        // given.
        String message = adError != null ? adError.getFullErrorInfo() : null;
        if (message == null) {
            message = "ad load failed";
        }
        ValueResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.invoke(message);
        }
        this.callback = null;
        this.completed = false;
    }

    @Override
    public final void onInterstitialAdLoaded() {
        // Only a load requested for showing displays the ad; a plain preload just stays ready.
        // With no activity or ad, the flag is still cleared.
        if (this.loadPending) {
            this.loadPending = false;
            FlutterActivity flutterActivity = this.activity;
            ATInterstitial ad = this.interstitialAd;
            if ((flutterActivity == null) || ad == null) {
                return;
            }
            ad.show(flutterActivity);
        }
    }

    @Override
    public final void onInterstitialAdShow(ATAdInfo adInfo) {
    }

    @Override
    public final void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
        // Marks that playback reached its end, so the following close reports "completed" rather
        // than "dismissed".
        this.completed = true;
    }

    @Override
    public final void onInterstitialAdVideoError(AdError adError) {
        String message = adError != null ? adError.getFullErrorInfo() : null;
        if (message == null) {
            message = "ad playback failed";
        }
        ValueResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.invoke(message);
        }
        this.callback = null;
        this.completed = false;
    }

    @Override
    public final void onInterstitialAdVideoStart(ATAdInfo adInfo) {
    }
}
