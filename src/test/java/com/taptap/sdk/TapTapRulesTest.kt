/*
 * Tests rules that span the bridge and the SDK: compliance codes that end a pending login,
 * predefined event properties by region, the order and numbering of tracked events, and
 * per-account achievement storage. Most tests sign in through the bridge, so init must come before
 * login. AchievementDataStore calls act on whichever account is signed in at the time.
 */
package com.taptap.sdk

import app.ads.Bridge
import app.ads.ComplianceCallback
import app.ads.Reply
import com.taptap.sdk.achievement.internal.AchievementDataStore
import com.taptap.sdk.achievement.internal.getSPName
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.db.EventContext
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.db.properties.PredefinedProvider
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.TapTapLogin
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class TapTapRulesTest {
    /**
     * Logs in and returns the account's openId, which getSPName turns into the name of its stored
     * preferences.
     */
    private fun signedIn(bridge: Bridge) =
        (bridge.call("login").replies.single() as Map<*, *>)["openId"] as String

    @Test
    fun exitAndSwitchAccountCodesAnswerThePendingLoginOnceWithAnError() {
        val bridge = Bridge()
        bridge.init()
        signedIn(bridge)
        val callback = ComplianceCallback(bridge.activity)
        val exited = Reply()
        bridge.activity.pendingResult = exited
        // Code 1000 must answer the pending result once with COMPLIANCE_EXITED. The repeated call
        // adds no second answer, and the account stays signed in.
        callback.onComplianceResult(1000, null)
        callback.onComplianceResult(1000, null)
        assertEquals(listOf("error:COMPLIANCE_EXITED"), exited.replies)
        assertTrue(TapTapLogin.getCurrentTapAccount() != null)

        val switched = mutableListOf<String>()
        // This result records, at the moment error is called, whether an account is still signed
        // in. That shows code 1001 signs out before it answers.
        bridge.activity.pendingResult = object : MethodChannel.Result {
            override fun success(result: Any?) {}

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                switched += "$errorCode signed in: ${TapTapLogin.getCurrentTapAccount() != null}"
            }

            override fun notImplemented() {}
        }
        callback.onComplianceResult(1001, null)
        callback.onComplianceResult(1001, null)
        assertEquals(listOf("COMPLIANCE_SWITCH_ACCOUNT signed in: false"), switched)
        // After code 1001 is answered, the activity holds no pending result.
        assertNull(bridge.activity.pendingResult)
    }

    @Test
    fun predefinedPropertiesCarryTheRegionsAdIdAndTheNextEventIndex() {
        val options = { region: Int ->
            TapTapSdkOptions(RuntimeEnvironment.getApplication(), "cid", "tok", region, false, null, null)
        }
        TapTapSdk.sdkOptions = options(RegionType.CN)
        // The context's counter starts at 4. Each provide call takes the next index, so CN gets 5
        // and GLOBAL then gets 6 from the same counter.
        val context = EventContext("s", AtomicInteger(4))
        val cn = runBlocking { PredefinedProvider(options(RegionType.CN)).provide(context, false) }
        val global = runBlocking { PredefinedProvider(options(RegionType.GLOBAL)).provide(context, true) }
        // The region decides the device id: CN carries oaid and GLOBAL carries device_id2. The
        // boolean argument decides is_automatically_log: false leaves it out and true sets it.
        assertTrue(cn.containsKey("oaid") && !cn.containsKey("device_id2"))
        assertTrue(global.containsKey("device_id2") && !global.containsKey("oaid"))
        assertEquals(listOf(5, 6), listOf(cn["event_index"], global["event_index"]))
        assertEquals(listOf(null, true), listOf(cn["is_automatically_log"], global["is_automatically_log"]))
    }

    @Test
    fun eventsTrackedInARowAreLoggedInThatOrderWithFollowingIndices() {
        TapTapSdk.sdkOptions = TapTapSdkOptions(RuntimeEnvironment.getApplication(), "cid", "tok", RegionType.CN, false, null, null)
        // TapDB is initialised directly, without the bridge or login.
        TapDB.getInstance().init(TapTapSdk.sdkOptions!!)
        val names = (1..20).map { "order_$it" }
        names.forEach { TapDB.getInstance().trackEvent(it, false) }
        val logged = { ShadowLog.getLogsForTag("TapDB").map { it.msg }.filter { it.startsWith("order_") } }
        val deadline = System.currentTimeMillis() + 10_000
        // Logging happens asynchronously, so the test polls for up to 10 seconds. On timeout, the
        // assertion below shows what was logged.
        while (logged().size < names.size && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val indices = logged().map { it.substringBefore(' ') + " " + Regex("event_index=(\\d+)").find(it)!!.groupValues[1] }
        // Events tracked in a row must be logged in call order with indices 1 through 20; for
        // example, order_3 gets event_index 3.
        assertEquals(names.mapIndexed { i, name -> "$name ${i + 1}" }, indices)
    }

    @Test
    fun eachAccountKeepsItsOwnAchievementStore() {
        val bridge = Bridge()
        bridge.init()
        val first = signedIn(bridge)
        AchievementDataStore.saveUnlockData("a", "s1")
        bridge.call("logout")
        val second = signedIn(bridge)
        // After switching accounts, the second account sees none of the first account's unlock
        // data.
        assertNull(AchievementDataStore.getLocalUnlockData())
        AchievementDataStore.saveUnlockData("b", "s2")
        // keys reads an account's raw saved unlock JSON and lists its keys, the session ids passed
        // to saveUnlockData.
        val keys = { openId: String -> KVUtil.getString("achv_unlock", getSPName(openId)).let { JSONObject(it!!).keys().asSequence().toList() } }
        assertEquals(listOf("s1"), keys(first))
        assertEquals(listOf("s2"), keys(second))
        assertFalse(first == second)
    }
}
