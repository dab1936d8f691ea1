/*
 * Tests AdReporter through its public calls, and uses reflection for its private statics and
 * methods. The Before step resets the initialized flag and context. tracked() waits for the
 * reporter's executor and then reads the events logged under the OneTrack tag. The tests check
 * that report and expose decode their encoded arguments, compare the configured and runtime ids
 * recorded by sdkInit, judge the caller from its stack frames, and refuse a signed payload that
 * has been changed.
 */
package com.xiaomi.ad.mediation

import android.util.Base64
import com.bytedance.sdk.openadsdk.TTAdConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class AdReporterTest {
    // AdReporter keeps its state in statics that outlive a test: every test starts from "not initialized".
    private fun field(name: String) = AdReporter::class.java.getDeclaredField(name).apply { isAccessible = true }
    /**
     * Invokes the first declared method with that name as a static method, so overloaded methods
     * are not told apart.
     */
    private fun callPrivate(name: String, vararg args: Any?) =
        AdReporter::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(null, *args)

    @Before
    fun reset() {
        field("initialized").set(null, false)
        field("context").set(null, null)
    }

    private fun init() {
        AdReporter.init(RuntimeEnvironment.getApplication())
        assertTrue(field("initialized").get(null) as Boolean)
    }

    // What rulesData/adName look like when handed in: the text XORed with the config key, in base64.
    private fun enc(text: String): String {
        // Byte i is XORed with key byte i mod key length, so text longer than the key wraps
        // around; for example, byte 5 with a 4-byte key uses key byte 1.
        val key = field("key").get(null) as ByteArray
        val b = text.toByteArray()
        return Base64.encodeToString(ByteArray(b.size) { (b[it].toInt() xor key[it % key.size].toInt()).toByte() }, Base64.NO_WRAP)
    }

    // Waits for the reporter's executor, then returns the events OneTrack logged.
    private fun tracked(): List<Pair<String, JSONObject>> {
        (field("executor").get(null) as ExecutorService).submit {}.get()
        // Each log message is the event name, a space, and then the JSON of the event's fields.
        return ShadowLog.getLogsForTag("OneTrack").map { it.msg.substringBefore(' ') to JSONObject(it.msg.substringAfter(' ')) }
    }

    /**
     * In these tests only the class name of a frame varies; the method, file and line are fixed.
     */
    private fun frame(cls: String) = StackTraceElement(cls, "m", "F.java", 1)

    @Test
    fun reportTracksInvokeWithDecryptedFieldsIdsAndTrace() {
        init()
        // A single string passed to sdkInit serves as both the configured and the runtime id, so
        // both fields read app-1.
        AdReporter.sdkInit("r1", "app-1")
        AdReporter.report("r1", enc("rule-x"), enc("loadAd"))
        val (event, map) = tracked().single()
        assertEquals("ad_invoke", event)
        assertEquals("rule-x", map["ad_rules"])
        assertEquals("loadAd", map["ad_method"])
        assertEquals("app-1", map["ad_config_id"])
        assertEquals("app-1", map["ad_runtime_id"])
        assertEquals("1", map["ad_appid_valid"])
        assertEquals("0", map["ad_invoke_valid"]) // called from this test, not from an ad SDK
        assertTrue((map["ad_plugin_version"] as String).isNotEmpty())
        // ad_key must equal what the private getPayload returns.
        assertEquals(callPrivate("getPayload"), map["ad_key"])
        assertTrue((map["ad_trace"] as String).contains("reportTracksInvokeWithDecryptedFieldsIdsAndTrace"))
    }

    @Test
    fun exposeTracksOnlyWhenConfiguredAndRuntimeIdsDiffer() {
        init()
        // For dsp 2 the configured id comes from TTAdConfig and the runtime id from the later
        // string. e1 has the same id for both, so only the dsp 2 expose is tracked.
        AdReporter.sdkInit("2", TTAdConfig("pangle-1"))
        AdReporter.sdkInit("2", "pangle-2")
        AdReporter.sdkInit("e1", "same")
        AdReporter.expose(enc("showAd"), "e1", enc("rule-y"))
        AdReporter.expose(enc("showAd"), "2", enc("rule-y"))
        val (event, map) = tracked().single()
        assertEquals("ad_expose", event)
        assertEquals("2", map["ad_dsp"])
        assertEquals("rule-y", map["ad_rules"])
        assertEquals("showAd", map["ad_method"])
        assertEquals("pangle-1", map["ad_config_id"])
        assertEquals("pangle-2", map["ad_runtime_id"])
        // ad_init_ids lists every id given to sdkInit for this dsp, in call order, joined by
        // commas.
        assertEquals("pangle-1,pangle-2", map["ad_init_ids"])
    }

    @Test
    fun handlerFrameMakesCallUntrustedAndEndsTrace() {
        init()
        AdReporter.sdkInit("h1", "same")
        val sdk = frame("com.bytedance.sdk.openadsdk.Loader")
        // reportNow takes the frames directly. Here the ids match and a frame in the ad SDK's
        // package counts as a valid caller, so nothing is tracked.
        AdReporter.reportNow("h1", "", "", arrayOf(frame("app.Caller"), sdk))
        assertTrue(tracked().isEmpty()) // matched ids, called from the ad SDK: nothing to report

        // With a Handler frame between the caller and the SDK frame, the call counts as invalid
        // and is tracked. Its trace keeps only the frames before the Handler frame.
        AdReporter.reportNow("h1", "", "", arrayOf(frame("app.Caller"), frame("android.os.Handler"), sdk))
        val map = tracked().single().second
        assertEquals("0", map["ad_invoke_valid"])
        assertEquals(frame("app.Caller").toString(), (map["ad_trace"] as String).trim())
    }

    @Test
    fun beforeInitNothingIsTrackedAndEmptyMethodIdIsDropped() {
        // Before init, both calls only log "oneTrack is null" and track nothing.
        AdReporter.report("b1", "", "")
        AdReporter.expose("", "b1", "")
        assertTrue(tracked().isEmpty())
        assertEquals(2, ShadowLog.getLogsForTag(AdReporter.TAG).count { it.msg == "oneTrack is null" })

        init()
        // After init, a call whose id argument is empty still tracks nothing.
        AdReporter.report("", "", "")
        assertTrue(tracked().isEmpty())
    }

    @Test
    fun tamperedPayloadIsRefused() {
        // Changing one byte of the decoded payload must make verifyData return null.
        val signed = Base64.decode(callPrivate("getPayload") as String, Base64.NO_WRAP)
        signed[6] = (signed[6] + 1).toByte()
        assertNull(callPrivate("verifyData", Base64.encodeToString(signed, Base64.NO_WRAP)))
    }
}
