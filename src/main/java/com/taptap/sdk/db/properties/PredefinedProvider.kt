/*
 * Builds the map of predefined properties attached to an event. Device, OS, network and app
 * details come from the helper utilities using the options' Android context. Identifiers come from
 * the gid service, plus an advertising id from TapDB chosen by region. Per-event values from the
 * EventContext are added last. Each call returns a new HashMap but advances the context's shared
 * event counter, so it should run once per event.
 */
package com.taptap.sdk.db.properties

import android.os.Build
import android.util.Log
import com.taptap.sdk.common.services.GidService
import com.taptap.sdk.db.EventContext
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import com.taptap.sdk.kit.internal.utils.OSUtil
import com.taptap.sdk.servicemanager.ServiceManager
import java.util.Locale
import java.util.UUID

class PredefinedProvider(private val options: TapTapSdkOptions) {

    /**
     * Nullable lookup: when ServiceManager yields no service, "gid" and "tdid" are stored as null
     * rather than omitted.
     */
    private val  gidService = ServiceManager.getService(GidService::class.java)

    suspend
    /**
     * Declared suspend, so it must be called from a coroutine.
     */
    fun provide(context: EventContext, isAutomaticallyLog: Boolean): Map<String, Any?> {
        val res = HashMap<String, Any?>()
        res["os"] = "Android"
        res["dv"] = DeviceUtils.getDeviceBrand()
        res["md"] = DeviceUtils.getDeviceModel()
        res["install_uuid"] = TapIdentifierUtil.getInstallUUID()
        // The returned size is read positionally: index 0 becomes "width" and index 1 becomes
        // "height".
        DeviceUtils.getDeviceSize(options.context).let {
            res["width"] = it[0]
            res["height"] = it[1]
        }
        res["sv"] = DeviceUtils.getOS()
        res["provider"] = DeviceUtils.getCarrier(options.context)
        // A null or empty gameVersion falls back to the package version. For example, gameVersion
        // "" uses the installed package's version, while "1.2" is kept as is.
        res["app_version"] = options.gameVersion.takeUnless { it.isNullOrEmpty() } ?: DeviceUtils.getPackageVersion(options.context)
        res["sdk_version"] = "4.7.0"
        res["network_type"] = NetworkUtil.getConnectedType(options.context)
        res["mobile_type"] = NetworkUtil.getNetworkType(options.context)
        res["cpu"] = DeviceUtils.getCPUAbi()
        res["rom"] = DeviceUtils.getRemainingRomSize()
        res["ram"] = DeviceUtils.getRemainingRamSize(options.context)
        res["total_rom"] = DeviceUtils.getDeviceTotalRom(options.context)
        res["total_ram"] = DeviceUtils.getDeviceTotalRam(options.context)
        res["hardWare"] = DeviceUtils.getCPUHardware()
        res["lang_system"] = Locale.getDefault().language
        res["os_type"] = DeviceUtils.getOSType()
        res["mos"] = OSUtil.getCustomOS(Build.BRAND)
        res["mosv"] = OSUtil.getCustomOSVersion(Build.BRAND)
        res["device_id5"]=TapIdentifierUtil.getUniqueDeviceId(options.context)
        res["channel"] = options.channel
        res["device_id1"] = DeviceUtils.getIMEI(options.context)
        res["android_id"] = TapIdentifierUtil.getAndroidID(options.context)
        res["gid"] = gidService?.getGid()
        res["tdid"] = gidService?.getTdid()
        // Only one advertising id key is written. CN stores it under "oaid" and GLOBAL under
        // "device_id2", so the other key is absent from the map.
        when(options.region) {
            RegionType.CN -> {
                TapDB.getInstance().getOAID().also {
                    Log.i("PredefinedProvider", "oaid: $it")
                    res["oaid"] = it
                }
            }
            RegionType.GLOBAL -> {
                TapDB.getInstance().getGAID().also {
                    Log.i("PredefinedProvider", "gaid: $it")
                    res["device_id2"] = it
                }
            }
        }
        res["open_id"] = TapIdentifierUtil.getOpenId()
        res["android_id"] = TapIdentifierUtil.getAndroidID(options.context)
        // A fresh random UUID on every call gives each logged event its own id.
        res["t_log_id"] = UUID.randomUUID().toString()
        res["session_uuid"] = context.sessionId
        res["timestamp"] = System.currentTimeMillis()
        // Increments the counter held by the context before storing it, so a counter at 0 yields
        // 1.
        res["event_index"] = context.eventIndex.incrementAndGet()
        // The key is left out entirely, not set to false, for events that are not logged
        // automatically.
        if(isAutomaticallyLog) {
            res["is_automatically_log"] = true
        }
        return res
    }
}
