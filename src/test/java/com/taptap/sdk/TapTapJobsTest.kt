/*
 * Calls the SDK jobs through Bridge with the method names and argument maps Dart uses, and checks
 * the replies and what reaches Robolectric's log. Init needs a client id and token, taken either
 * from its own arguments or from the extras that start received. Unlock, login and compliance
 * queries fail until init and login have run. Asynchronous work is awaited with settle() and the
 * polling helper until(). The Before step clears SDK state that otherwise carries over between
 * tests.
 */
package com.taptap.sdk

import app.ads.Bridge
import app.ads.settle
import com.taptap.sdk.achievement.internal.TapAchievementInternal
import com.taptap.sdk.achievement.internal.getSPName
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.TapTapLogin
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Plays the TapTap jobs from the Dart side. */
@RunWith(RobolectricTestRunner::class)
class TapTapJobsTest {
    @Before
    fun freshProcess() {
        // The SDK's state lives as long as the process.
        TapTapSdk.sdkOptions = null
        TapAchievementInternal.isInitialized = false
        TapTapLogin.logout()
    }

    @Test
    fun initNeedsCredentialsFromItsArgumentsOrStartAndRunsTheModuleTasks() {
        val bridge = Bridge()
        // Without a token, whether from the arguments or from start, init fails. Before a
        // successful init, unlock and login fail with their own error codes.
        assertEquals(listOf("error:INIT_ERROR"), bridge.call("initTapSDK", mapOf("clientId" to "cid")).replies)
        assertEquals(listOf("error:COMPLIANCE_ERROR"), bridge.call("unlock", mapOf("id" to "a")).replies)
        assertEquals(listOf("error:LOGIN_ERROR"), bridge.call("login").replies)

        val extras = mapOf("tapClientId" to "cid", "tapClientToken" to "tok")
        // start passes the credentials as tapClientId and tapClientToken in the androidAd extras,
        // after which init succeeds with no arguments.
        bridge.call("start", mapOf("androidAd" to mapOf("extras" to extras)))
        assertEquals(listOf(true), bridge.call("initTapSDK").replies)
        // Both trackers log through TapDB, which only the DB task makes ready.
        until { ShadowLog.getLogsForTag("TapDB").size >= 2 }
        val events = ShadowLog.getLogsForTag("TapDB").map { it.msg }
        assertEquals(setOf("achievement_init", "review_init"), events.map { it.substringBefore(' ') }.toSet())
        // Every logged event must carry the os, oaid and is_automatically_log properties, checked
        // against the log text rather than parsed values.
        events.forEach { assertTrue(it, it.contains("os=Android") && it.contains("oaid=null") && it.contains("is_automatically_log=true")) }
        // Counted in the session this init started: the trackers ran after the DB task.
        val field = { key: String -> events.map { Regex("$key=([^,}]+)").find(it)!!.groupValues[1] }.toSet() }
        // field collects a key's distinct values across the events, reading up to the next comma
        // or closing brace. Two events with event_index=1 and event_index=2 give {"1","2"}, and
        // one shared session_uuid gives a set of size 1.
        assertEquals(setOf("1", "2"), field("event_index"))
        assertEquals(1, field("session_uuid").size)

        // A new Bridge that passes the credentials directly also succeeds, even though state from
        // the first init is still in place.
        assertEquals(listOf(true), Bridge().init().replies)
    }

    @Test
    fun loginAnswersTheAccountAfterComplianceAndLogoutDropsIt() {
        val bridge = Bridge()
        bridge.init()
        // Login answers a map with exactly these four keys. A second login answers an equal map
        // instead of failing or changing the account.
        val account = bridge.call("login").replies.single() as Map<*, *>
        assertEquals(setOf("openId", "unionId", "name", "avatar"), account.keys)
        assertEquals(listOf(account), bridge.call("getCurrentAccount").replies)
        assertEquals(listOf(account), bridge.call("login").replies)
        assertEquals(listOf(true), bridge.call("logout").replies)
        assertEquals(listOf(null), bridge.call("getCurrentAccount").replies)
    }

    @Test
    fun complianceCallsAnswerFromTheComplianceService() {
        val bridge = Bridge()
        assertEquals(listOf("error:COMPLIANCE_ERROR"), bridge.call("getAgeRange").replies)
        // Before init the compliance queries fail. After login they report age range -1 and
        // remaining time Int.MAX_VALUE, and exitCompliance brings the remaining time down to 0.
        bridge.init()
        bridge.call("login")
        assertEquals(listOf(-1), bridge.call("getAgeRange").replies)
        assertEquals(listOf(Int.MAX_VALUE), bridge.call("getRemainingTime").replies)
        assertEquals(listOf(true), bridge.call("exitCompliance").replies)
        assertEquals(listOf(0), bridge.call("getRemainingTime").replies)
    }

    @Test
    fun unlockIsKeptForTheAccountUntilAcceptedAndLeftoversAreSentAtInit() {
        val bridge = Bridge()
        bridge.init()
        val openId = (bridge.call("login").replies.single() as Map<*, *>)["openId"] as String
        // stored parses the account's saved JSON for a key, or an empty object when nothing is
        // saved. ids joins its values, so a substring check can find an id.
        val stored = { key: String -> JSONObject(KVUtil.getString(key, getSPName(openId)) ?: "{}") }
        val ids = { key: String -> stored(key).let { s -> s.keys().asSequence().map { s.getString(it) }.joinToString() } }

        // With settle = false, pending work has not run yet, so the stored unlock is visible. It
        // is gone once settle() lets the work finish.
        assertEquals(listOf(true), bridge.call("unlock", mapOf("id" to "first_win"), settle = false).replies)
        assertTrue(ids("achv_unlock").contains("first_win"))
        settle()
        assertEquals(0, stored("achv_unlock").length())
        assertEquals(listOf(true), bridge.call("showAchievements").replies)

        // Left from an earlier run: one entry and one that isn't JSON.
        KVUtil.putString("achv_unlock", JSONObject().put("s1", """{"achievementId":"old","timeStamp":1,"sessionId":"s1"}""").toString(), getSPName(openId))
        KVUtil.putString("achv_increment", JSONObject().put("s2", "json convert error").toString(), getSPName(openId))
        bridge.init()
        until { stored("achv_unlock").length() == 0 }
        assertEquals("json convert error", ids("achv_increment"))
    }

    @Test
    fun rateAnswersTrueAndUpdateTellsDartOfTheCancel() {
        val bridge = Bridge()
        assertEquals(listOf(true), bridge.call("rate").replies)
        assertFalse(ShadowLog.getLogsForTag("TapTapReview").isEmpty())
        assertEquals(listOf(true), bridge.call("update").replies)
        assertEquals(listOf("updateCanceled" to null), bridge.toDart)
    }
}

/**
 * Init with the credentials in the arguments, so no start call is needed first.
 */
fun Bridge.init() = call("initTapSDK", mapOf("clientId" to "cid", "clientToken" to "tok"))

/**
 * Checks the condition up to 50 times and calls settle() between checks. If the condition still
 * fails after that, the test fails with "timed out".
 */
fun until(done: () -> Boolean) {
    repeat(50) {
        if (done()) return
        settle()
    }
    assertTrue("timed out", done())
}
