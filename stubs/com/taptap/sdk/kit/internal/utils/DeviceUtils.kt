// Stand-in for TapTap's device facts: each read from the device as Android gives it.
package com.taptap.sdk.kit.internal.utils

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.StatFs
import android.telephony.TelephonyManager
import com.taptap.sdk.retrofit2.DeviceHelper

object DeviceUtils {
    fun getDeviceBrand(): String = Build.BRAND

    fun getDeviceModel(): String = Build.MODEL

    fun getOS(): String = Build.VERSION.RELEASE

    fun getCPUAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    fun getCPUHardware(): String = Build.HARDWARE

    /** Whether this process runs 64-bit code. */
    fun getOSType(): String = if (Process.is64Bit()) "64" else "32"

    /** Width and height of the display in pixels. */
    fun getDeviceSize(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }

    fun getCarrier(context: Context): String? =
        context.getSystemService(TelephonyManager::class.java)?.networkOperatorName

    fun getPackageVersion(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun getRemainingRomSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getDeviceTotalRom(context: Context): Long = StatFs(context.filesDir.path).totalBytes

    fun getRemainingRamSize(context: Context): Long = memoryInfo(context).availMem

    fun getDeviceTotalRam(context: Context): Long = memoryInfo(context).totalMem

    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it)
    }

    /** Slot 0's IMEI, else slot 1's; null without READ_PHONE_STATE. */
    fun getIMEI(context: Context): String? {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val telephony = context.getSystemService(TelephonyManager::class.java) ?: return null
        return DeviceHelper.getSlot0Imei(telephony) ?: DeviceHelper.getSlot1Imei(telephony)
    }
}
