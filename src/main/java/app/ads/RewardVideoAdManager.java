/*
 * Drives rewarded video ads through show(). An ad that is already loaded is shown at once.
 * Otherwise the request is remembered through showPending, load() starts fetching, and
 * onRewardedVideoAdLoaded shows the ad once it arrives. The activity and callbacks stored by
 * show() are the state the listener methods read. load() does nothing until the activity has been
 * set. A reward also preloads the next ad.
 */
package app.ads;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import io.flutter.embedding.android.FlutterActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Lazy;

import util.LazyFactory;

/**
 * Loads and shows rewarded video ads. loadCallback gets null on load or an error message on
 * failure, once: it is cleared after that outcome. On close, exactly one of rewardCallback or
 * closeCallback runs, depending on whether onReward fired.
 */
public final class RewardVideoAdManager implements ATRewardVideoListener {
    /**
     * Created lazily through ServiceFactory case 2 with a fixed ad unit id.
     */
    public static final Lazy instance = LazyFactory.createLazy(new ServiceFactory(2));

    public String adUnitId;
    public FlutterActivity activity;
    public boolean showPending;
    public ATRewardVideoAd rewardVideoAd;
    public boolean rewarded;
    public Function1 loadCallback;
    public Function0 rewardCallback;
    public Function0 closeCallback;

    public final void load() {
        if (this.activity == null) {
            return;
        }
        // The ad object is built once against the first activity seen; later calls reuse it and
        // only reload.
        if (this.rewardVideoAd == null) {
            this.rewardVideoAd = new ATRewardVideoAd(this.activity, this.adUnitId);
        }
        ATRewardVideoAd ad = this.rewardVideoAd;
        if (ad != null) {
            ad.setAdListener(this);
        }
        ATRewardVideoAd adToLoad = this.rewardVideoAd;
        if (adToLoad == null) {
            return;
        }
        adToLoad.load();
    }

    public final void show(FlutterActivity activity, Function1 loadCallback, Function0 rewardCallback, Function0 closeCallback) {
        this.activity = activity;
        this.rewardCallback = rewardCallback;
        this.closeCallback = closeCallback;
        // Resets the reward flag so a reward from an earlier show cannot carry over to this one.
        this.rewarded = false;
        boolean isAdReady = this.rewardVideoAd != null ? this.rewardVideoAd.isAdReady() : false;
        // When the ad is ready, loadCallback gets null right away and is not stored, so no load
        // outcome is reported for this show later.
        if (isAdReady) {
            loadCallback.invoke(null);
            ATRewardVideoAd ad = this.rewardVideoAd;
            if (ad != null) {
                ad.show(activity);
                return;
            }
            return;
        }
        // When the ad is not ready, loadCallback is kept and the show is flagged, so a successful
        // load both reports null and displays the ad.
        this.loadCallback = loadCallback;
        this.showPending = true;
        load();
    }

    @Override
    public final void onReward(ATAdInfo adInfo) {
        // Clearing showPending before preloading means the next ad is fetched while the current
        // one plays but is not shown automatically when it loads.
        this.rewarded = true;
        this.showPending = false;
        load();
    }

    @Override
    public final void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        if (this.rewarded) {
            Function0 onReward = this.rewardCallback;
            if (onReward != null) {
                onReward.invoke();
            }
        } else {
            Function0 onClose = this.closeCallback;
            if (onClose != null) {
                onClose.invoke();
            }
        }
        // Clears per-show state, so a later close without a new show() runs neither callback.
        this.rewarded = false;
        this.rewardCallback = null;
        this.closeCallback = null;
    }

    @Override
    public final void onRewardedVideoAdFailed(AdError adError) {
        Function1 onLoaded = this.loadCallback;
        if (onLoaded != null) {
            String message = adError != null ? adError.getFullErrorInfo() : null;
            if (message == null) {
                message = "ad load failed";
            }
            onLoaded.invoke(message);
        }
        this.loadCallback = null;
        // Clears the pending show so a later successful load does not display an ad nobody asked
        // for.
        this.showPending = false;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        Function1 onLoaded = this.loadCallback;
        if (onLoaded != null) {
            onLoaded.invoke(null);
        }
        this.loadCallback = null;
        // With a null activity the flag stays set and nothing is shown until a later load finishes
        // with an activity present.
        if (this.showPending) {
            FlutterActivity flutterActivity = this.activity;
            if (flutterActivity != null) {
                this.showPending = false;
                ATRewardVideoAd ad = this.rewardVideoAd;
                if (ad != null) {
                    ad.show(flutterActivity);
                }
            }
        }
    }

    @Override
    public final void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
    }

    @Override
    public final void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
    }

    @Override
    public final void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
    }

    @Override
    public final void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
    }
}
