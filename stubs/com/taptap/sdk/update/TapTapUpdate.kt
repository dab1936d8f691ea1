// Stand-in for TapTap's in-app update: no download is offered here, so it reports onCancel, as a
// declined update prompt does.
package com.taptap.sdk.update

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

object TapTapUpdate {
    fun updateGame(activity: Activity, callback: TapTapUpdateCallback) {
        Log.i("TapTapUpdate", "no update offered for ${activity.packageName}")
        Handler(Looper.getMainLooper()).post { callback.onCancel() }
    }
}
