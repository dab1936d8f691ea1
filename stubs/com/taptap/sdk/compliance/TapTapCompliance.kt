// Stand-in for TapTap's compliance (anti-addiction) service: there is no real-name service here, so
// a checked-in account plays without limit (startup reports 500) and its age range is unknown (-1).
package com.taptap.sdk.compliance

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taptap.sdk.compliance.option.TapTapComplianceOptions
import com.taptap.sdk.core.TapTapSdk

object TapTapCompliance {
    private var callback: TapTapComplianceCallback? = null
    private var userId: String? = null

    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        this.callback = callback
    }

    /**
     * The activity is unused: no real-name dialog appears, as it would in TapTap's service, before
     * 500 is posted.
     */
    fun startup(activity: Activity, userId: String) {
        checkInitialized()
        this.userId = userId
        Log.i("TapTapCompliance", "checked in $userId: no limits")
        report(500)
    }

    fun getAgeRange(): Int {
        checkInitialized()
        return -1
    }

    /** Seconds left to play: none before a check-in, no limit after it. */
    fun getRemainingTime(): Int {
        checkInitialized()
        return if (userId == null) 0 else Int.MAX_VALUE
    }

    fun exit() {
        checkInitialized()
        userId = null
        report(1000)
    }

    private fun checkInitialized() {
        check(TapTapSdk.sdkOptions != null && TapTapSdk.moduleOptions.any { it is TapTapComplianceOptions }) {
            "TapTapCompliance is not initialized"
        }
    }

    private fun report(code: Int) {
        Handler(Looper.getMainLooper()).post { callback?.onComplianceResult(code, null) }
    }
}
