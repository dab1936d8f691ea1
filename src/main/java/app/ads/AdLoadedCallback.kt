package app.ads

import com.tousan.skeleton.MainActivity

import io.flutter.plugin.common.MethodChannel

class AdLoadedCallback(
    val activity: MainActivity,
    val result: MethodChannel.Result,
) : (String?) -> Unit {
    /**
     * Dart always receives adLoaded, but the pending result is answered only for a non-null load
     * error.
     */
    override fun invoke(loadError: String?) {
        activity.channel.invokeMethod("adLoaded", loadError)
        loadError?.let { result.success(it) }
    }
}
