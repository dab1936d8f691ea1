// Stand-in for TapTap's region constants.
package com.taptap.sdk.initializer.api.model

object RegionType {
    const val CN = 0
    const val GLOBAL = 1
}
