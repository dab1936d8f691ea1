/*
 * Turns the outcome of a TapTap login into an answer on one channel result, which must be answered
 * exactly once. On success the account map and the result are stored on the activity before the
 * compliance check starts with the account's unionId, so both are in place whenever that check
 * answers. Cancel and failure answer straight away with their error codes.
 */
package app.ads

import com.taptap.sdk.compliance.TapTapCompliance
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.TapTapAccount
import com.tousan.skeleton.MainActivity

import io.flutter.plugin.common.MethodChannel

/**
 * A signed-in account still waits for the compliance check: the map and the result are left on
 * the activity, where ComplianceCallback answers. Cancel and failure answer here.
 */
class LoginCallback(
    val activity: MainActivity,
    val result: MethodChannel.Result,
) : TapTapCallback<TapTapAccount> {
    override fun onSuccess(result: TapTapAccount) {
        activity.loginResult = hashMapOf(
            "openId" to result.openId,
            "unionId" to result.unionId,
            "name" to result.name,
            "avatar" to result.avatar,
        )
        activity.pendingResult = this.result
        TapTapCompliance.startup(activity, result.unionId)
    }

    override fun onCancel() {
        result.error("LOGIN_CANCELED", "Login was canceled", null)
    }

    override fun onFail(exception: Exception) {
        // The exception's message can be null, and is then passed on as a null error message.
        result.error("LOGIN_ERROR", exception.message, null)
    }
}
