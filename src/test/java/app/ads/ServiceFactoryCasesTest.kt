/*
 * Checks that ServiceFactory's integer case selects what invoke builds. Cases 0 and 2 build ad
 * managers with their unit ids. Cases 3 and 4 hand out two plugins' shared codec objects, and
 * these are compared by identity, not equality.
 */
package app.ads

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi
import io.flutter.plugins.urllauncher.UrlLauncherApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceFactoryCasesTest {
    @Test
    fun buildsTheManagersAndGivesThePluginCodecs() {
        assertEquals("", (ServiceFactory(0).invoke() as InterstitialAdManager).adUnitId)
        assertEquals("8badf00d", (ServiceFactory(2).invoke() as RewardVideoAdManager).adUnitId)
        assertSame(SharedPreferencesAsyncApi.codec, ServiceFactory(3).invoke())
        assertSame(UrlLauncherApi.codec, ServiceFactory(4).invoke())
    }
}
