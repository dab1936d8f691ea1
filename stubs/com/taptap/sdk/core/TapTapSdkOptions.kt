// Stand-in for TapTap's public SDK options, as the app passes them to TapTapSdk.init.
package com.taptap.sdk.core

class TapTapSdkOptions(
    val clientId: String,
    val clientToken: String,
    val regionType: Int,
    val indie: Boolean,
    val languageType: TapTapLanguage,
    val channel: String? = null,
    val gameVersion: String? = null,
)
