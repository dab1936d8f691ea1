// Stand-in for TapTap's common helpers: the MD5 digest as lower-case hex.
package com.taptap.sdk.kit.internal.utils

import java.security.MessageDigest

object CommonUtils {
    fun getMD5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
