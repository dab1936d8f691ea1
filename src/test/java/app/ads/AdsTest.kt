/*
 * Ad bridge tests that drive MainActivity through Bridge, calling start, showRewardedVideo and
 * showInterstitialVideo as Dart would, and calling the managers' callbacks directly to force cases
 * such as a closed or failed ad. The managers are process-wide lazy instances reached through
 * LazyFactory and DebugFlags, so freshProcess resets them and the init flags before each test.
 * Calls made with settle = false check state before async work has run.
 */
package app.ads

import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.umeng.commonsdk.UMConfigure
import core.DebugFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import util.LazyFactory

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val rewarded get() = LazyFactory.rewardVideoAdManager()
    private val interstitial get() = DebugFlags.interstitialAdManager()

    /**
     * Builds start's arguments; the defaults give placements r1 and i1, and a test changes only
     * the one it needs, such as rewardedId = "r2".
     */
    private fun keys(rewardedId: String = "r1", interstitialId: String? = "i1") = mapOf(
        "androidAd" to mapOf(
            "appId" to "a1", "appKey" to "k1",
            "rewardedPlacementId" to rewardedId, "interstitialPlacementId" to interstitialId,
        ),
        "androidUmeng" to mapOf("appKey" to "umkey", "channel" to "demo"),
    )

    @Before
    fun freshProcess() {
        // The managers, the ad SDK and the started flag live as long as the process.
        AdThreads.initialized.set(false)
        ATSDK.initialized = false
        // Every field is set back so that an ad, activity or callback from an earlier test can't
        // answer in the next one.
        rewarded.apply { adUnitId = "8badf00d"; rewardVideoAd = null; activity = null; loadCallback = null }
        interstitial.apply { adUnitId = ""; interstitialAd = null; activity = null; callback = null }
    }

    @Test
    fun startInitialisesOnceAndPreloadsBothAds() {
        val bridge = Bridge()
        val first = bridge.call("start", keys(), settle = false)
        // Without settling, start has not answered yet; the single true arrives only once settle
        // runs the async init.
        assertTrue(first.replies.isEmpty())
        settle()
        assertEquals(listOf(true), first.replies)
        // One ATSDK log line means the SDK was initialised once.
        assertEquals(1, ShadowLog.getLogsForTag("ATSDK").size)
        assertTrue(rewarded.rewardVideoAd.isAdReady && interstitial.interstitialAd.isAdReady)
        assertTrue(UMConfigure.getInitStatus())

        // A second start answers true at once, and after settling there is still one init log, so
        // the SDK starts only once per process.
        assertEquals(listOf(true), bridge.call("start", keys(), settle = false).replies)
        settle()
        assertEquals(1, ShadowLog.getLogsForTag("ATSDK").size)
        assertEquals(listOf(true), bridge.call("start").replies)
    }

    @Test
    fun rewardedVideoAnswersLoadErrorBeforeKeysAndRewardedAfter() {
        val bridge = Bridge()
        val failed = bridge.call("showRewardedVideo").replies
        assertEquals(1, failed.size)
        // Before start there are no keys, so the show gets exactly one reply, a string naming
        // ATSDK.init.
        assertTrue(failed[0] as String, (failed[0] as String).contains("ATSDK.init"))

        bridge.call("start", keys())
        // Drops the calls start made to Dart, so only those after the show remain.
        bridge.toDart.clear()
        assertEquals(listOf("rewarded"), bridge.call("showRewardedVideo").replies)
        assertEquals("adLoaded", bridge.toDart.first().first)
    }

    @Test
    fun deferredShowIsAnsweredOnceWhenTheNextLoadFails() {
        val bridge = Bridge()
        bridge.call("start", keys())
        bridge.call("start", keys(rewardedId = "r2"), settle = false) // the show below waits for r2's load
        bridge.toDart.clear()
        val reply = bridge.call("showRewardedVideo")
        rewarded.onRewardedVideoAdFailed(AdError("no fill")) // the load started at the reward fails
        // Exactly one reply, though a load failed after the reward; adLoaded is the only call the
        // app made to Dart.
        assertEquals(listOf("rewarded"), reply.replies)
        assertEquals(listOf("adLoaded"), bridge.toDart.map { it.first })
    }

    @Test
    fun interstitialCompletesOrFallsBackToRewarded() {
        val bridge = Bridge()
        bridge.call("start", keys())
        assertEquals(listOf("completed"), bridge.call("showInterstitialVideo").replies)

        // With the interstitial placement blanked, the show falls back to the rewarded ad, which
        // answers rewarded.
        interstitial.adUnitId = ""
        assertEquals(listOf("rewarded"), bridge.call("showInterstitialVideo").replies)
    }

    @Test
    fun closingBeforeTheVideoEndsIsDismissed() {
        val rewardReply = Reply()
        rewarded.rewarded = false
        rewarded.rewardCallback = ResultCallback(rewardReply, 1)
        rewarded.closeCallback = ResultCallback(rewardReply, 2)
        // Two closes with rewarded false give one dismissed reply, so the second close answers
        // nothing.
        rewarded.onRewardedVideoAdClosed(null)
        rewarded.onRewardedVideoAdClosed(null)
        assertEquals(listOf("dismissed"), rewardReply.replies)

        val interstitialReply = Reply()
        // Mode 0 replies for any value; closing the interstitial replies dismissed.
        interstitial.callback = ValueResultCallback(interstitialReply, 0)
        interstitial.onInterstitialAdClose(null)
        assertEquals(listOf("dismissed"), interstitialReply.replies)
    }

    @Test
    fun loadFailureAnswersOnceWithItsMessage() {
        val reply = Reply()
        interstitial.callback = ValueResultCallback(reply, 0)
        // A load counts as in progress; the first failure answers with its message and clears the
        // flag, so the second failure finds nothing to answer.
        interstitial.loadPending = true
        interstitial.onInterstitialAdLoadFail(AdError("no fill"))
        interstitial.onInterstitialAdLoadFail(AdError("no fill again"))
        assertEquals(listOf("no fill"), reply.replies)
        assertFalse(interstitial.loadPending)
    }

    @Test
    fun newPlacementIdDropsTheCachedAd() {
        val bridge = Bridge()
        bridge.call("start", keys())
        val cached = rewarded.rewardVideoAd
        // The same placement r1 keeps the very same cached ad object.
        bridge.call("start", keys(rewardedId = "r1"), settle = false)
        assertTrue(cached === rewarded.rewardVideoAd)
        // A new placement r2 replaces the cached ad and updates adUnitId.
        bridge.call("start", keys(rewardedId = "r2"), settle = false)
        assertNotSame(cached, rewarded.rewardVideoAd)
        assertEquals("r2", rewarded.adUnitId)
    }
}
