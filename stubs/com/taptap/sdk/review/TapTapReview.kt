// Stand-in for TapTap's review entry: the TapTap app can't be had here, so the request is logged.
package com.taptap.sdk.review

import android.util.Log

object TapTapReview {
    fun openReview() {
        Log.i("TapTapReview", "review requested: the TapTap app is not available")
    }
}
