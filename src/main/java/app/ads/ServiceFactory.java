/*
 * Builds the values behind the lazy singletons; the type given at construction decides what invoke
 * does. Types 0 and 2 create the interstitial and rewarded-video managers with their ad unit ids.
 * Type 1 triggers a preload on both managers and returns Unit. Type 3 and every other type return
 * Flutter plugin API instances.
 */
package app.ads;

import kotlin.Unit;

import core.DebugFlags;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;
import io.flutter.plugins.urllauncher.UrlLauncherApi;

import kotlin.jvm.functions.Function0;

import util.LazyFactory;

public final class ServiceFactory implements Function0 {
    public final int type;

    public ServiceFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                InterstitialAdManager interstitialAdManager = new InterstitialAdManager();
                // With an empty ad unit id, InterstitialAdManager.load() returns early until
                // adUnitId is assigned.
                interstitialAdManager.adUnitId = "";
                return interstitialAdManager;
            case 1:
                // Start preloading both ad types.
                // Load returns early while a manager has no activity, so this preload only has an
                // effect once an activity is set.
                LazyFactory.rewardVideoAdManager().load();
                DebugFlags.interstitialAdManager().load();
                return Unit.INSTANCE;
            case 2:
                RewardVideoAdManager rewardVideoAdManager = new RewardVideoAdManager();
                // Unlike the interstitial manager, load() here does not check the unit id, so this
                // fixed value is used as given.
                rewardVideoAdManager.adUnitId = "8badf00d";
                return rewardVideoAdManager;
            case 3:
                return SharedPreferencesAsyncApi.Companion.h();
            default:
                return UrlLauncherApi.Companion.c();
        }
    }
}
