/*
 * Drives the bridge with calls that need no SDK. flavor and isVIP give fixed answers, and
 * setUiLanguage stores a recognised code in the murdoku_native_ui preferences. Any other method
 * name answers notImplemented.
 */
package app.ads

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlainCallsTest {
    @Test
    fun plainCallsAnswerAndStoreOnlyKnownLanguages() {
        val bridge = Bridge()
        assertEquals(listOf("taptap"), bridge.call("flavor").replies)
        assertEquals(listOf(false), bridge.call("isVIP").replies)
        val prefs = bridge.activity.getSharedPreferences("murdoku_native_ui", Context.MODE_PRIVATE)
        assertEquals(listOf(null), bridge.call("setUiLanguage", "ja").replies)
        // An unrecognised code and a missing argument both still reply null, but they must leave
        // the stored "ja" unchanged.
        assertEquals(listOf(null), bridge.call("setUiLanguage", "xx").replies)
        assertEquals(listOf(null), bridge.call("setUiLanguage").replies)
        assertEquals("ja", prefs.getString("language", null))
        assertEquals(listOf("notImplemented"), bridge.call("noSuchMethod").replies)
    }
}
