// Stand-in for TapTap's internal SDK options, handed to every module's init task.
package com.taptap.sdk.initializer.api.option

import android.content.Context

class TapTapSdkOptions(
    val context: Context,
    val clientId: String,
    val clientToken: String,
    val region: Int,
    val enableToast: Boolean,
    val gameVersion: String?,
    val channel: String?,
)
