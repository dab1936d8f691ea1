/*
 * Plain value holders for the ad SDK and Umeng settings; either part, and several fields, may be
 * absent.
 */
package app.ads

data class SdkBootstrapOptions(
    val appId: String?,
    val appKey: String?,
    val extras: Map<String, String>,
)

data class UmengOptions(
    val appKey: String,
    val channel: String?,
    val pushSecret: String?,
)

data class BootstrapOptions(
    val androidAd: SdkBootstrapOptions?,
    val androidUmeng: UmengOptions?,
)
