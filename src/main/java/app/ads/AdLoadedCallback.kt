package app.ads

import com.tousan.skeleton.MainActivity

import io.flutter.plugin.common.MethodChannel

class AdLoadedCallback(
    val activity: MainActivity,
    val result: MethodChannel.Result,
) : (String?) -> Unit {
    /**
     * Dart always receives adLoaded, but the pending result is answered only for a non-null id.
     */
    override fun invoke(adUnitId: String?) {
        activity.channel.invokeMethod("adLoaded", adUnitId)
        adUnitId?.let { result.success(it) }
    }
}
