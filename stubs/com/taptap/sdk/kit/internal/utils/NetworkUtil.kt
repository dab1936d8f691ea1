// Stand-in for TapTap's network facts, read from ConnectivityManager.
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo

    /** The connected network's kind ("WIFI", "MOBILE", ...), or "NONE". */
    @Suppress("DEPRECATION")
    fun getConnectedType(context: Context): String =
        activeNetwork(context)?.takeIf { it.isConnected }?.typeName ?: "NONE"

    /** The mobile network's kind ("LTE", ...), empty when not on mobile data. */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String = activeNetwork(context)?.subtypeName ?: ""
}
