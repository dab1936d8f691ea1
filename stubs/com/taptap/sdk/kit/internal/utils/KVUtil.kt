// Stand-in for TapTap's key-value store: SharedPreferences named by spName, of the context
// TapTapSdk.init keeps.
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import com.taptap.sdk.core.TapTapSdk

object KVUtil {
    private fun prefs(spName: String) =
        TapTapSdk.sdkOptions!!.context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun getString(key: String, spName: String): String? = prefs(spName).getString(key, null)

    fun putString(key: String, value: String, spName: String) {
        prefs(spName).edit().putString(key, value).apply()
    }
}
