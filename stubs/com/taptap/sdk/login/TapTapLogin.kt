// Stand-in for TapTap's login service: no TapTap account server here, so signing in makes a local
// account (its openId is per game, from the clientId) and keeps it until logout.
package com.taptap.sdk.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.utils.CommonUtils
import java.util.UUID

object TapTapLogin {
    @Volatile
    private var account: TapTapAccount? = null

    fun getCurrentTapAccount(): TapTapAccount? = account

    fun loginWithScopes(activity: Activity, scopes: Array<String>, callback: TapTapCallback<TapTapAccount>) {
        val main = Handler(Looper.getMainLooper())
        val options = TapTapSdk.sdkOptions
        if (options == null) {
            main.post { callback.onFail(IllegalStateException("TapTapSdk is not initialized")) }
            return
        }
        // Each sign-in draws a new unionId, so openId changes every time; TapTap keeps one
        // account's openId steady per game.
        val unionId = UUID.randomUUID().toString()
        val openId = CommonUtils.getMD5((options.clientId + unionId).toByteArray())
        val signedIn = TapTapAccount(openId, unionId, "player-" + openId.take(8), null)
        account = signedIn
        Log.i("TapTapLogin", "signed in $openId with scopes ${scopes.joinToString()}")
        main.post { callback.onSuccess(signedIn) }
    }

    @JvmStatic
    fun logout() {
        account = null
    }
}
