/*
 * Forwards a cancelled TapTap update to Dart as updateCanceled, with null arguments, through the
 * activity's channel.
 */
package app.ads

import com.taptap.sdk.update.TapTapUpdateCallback
import com.tousan.skeleton.MainActivity

/** Tells Dart that the update was declined or not offered. */
class UpdateCallback(val activity: MainActivity) : TapTapUpdateCallback {
    override fun onCancel() {
        activity.channel.invokeMethod("updateCanceled", null)
    }
}
