// Stand-in for TapTap's update callback.
package com.taptap.sdk.update

interface TapTapUpdateCallback {
    fun onCancel()
}
