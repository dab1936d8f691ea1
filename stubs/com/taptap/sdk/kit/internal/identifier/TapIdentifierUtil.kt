// Stand-in for TapTap's identifiers: the install's own id, the device's ids and the signed-in openId.
package com.taptap.sdk.kit.internal.identifier

import android.content.Context
import android.provider.Settings
import com.taptap.sdk.kit.internal.utils.CommonUtils
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.servicemanager.ServiceManager
import java.util.UUID

object TapIdentifierUtil {
    private const val SP_NAME = "tap_identifier"

    /** Made once per install and kept. */
    @Synchronized
    fun getInstallUUID(): String =
        KVUtil.getString("install_uuid", SP_NAME)
            ?: UUID.randomUUID().toString().also { KVUtil.putString("install_uuid", it, SP_NAME) }

    fun getAndroidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getUniqueDeviceId(context: Context): String =
        CommonUtils.getMD5((getAndroidID(context) ?: "").toByteArray())

    fun getOpenId(): String? =
        ServiceManager.getService(LoginService::class.java)?.getCurrentTapAccount()?.openId
}
