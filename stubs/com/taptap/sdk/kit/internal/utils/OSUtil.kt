// Stand-in for TapTap's custom-ROM facts: the ROM a brand ships and its version, from the system
// properties that ROM sets.
package com.taptap.sdk.kit.internal.utils

object OSUtil {
    private val ROMS = mapOf(
        "xiaomi" to ("MIUI" to "ro.miui.ui.version.name"),
        "huawei" to ("EMUI" to "ro.build.version.emui"),
        "oppo" to ("ColorOS" to "ro.build.version.opporom"),
        "vivo" to ("Funtouch" to "ro.vivo.os.version"),
    )

    fun getCustomOS(brand: String): String = ROMS[brand.lowercase()]?.first ?: ""

    fun getCustomOSVersion(brand: String): String {
        val key = ROMS[brand.lowercase()]?.second ?: return ""
        return Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String
    }
}
