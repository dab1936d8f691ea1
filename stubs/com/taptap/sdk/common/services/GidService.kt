// Stand-in for TapTap's gid service interface; no gid module is here, so none is registered.
package com.taptap.sdk.common.services

interface GidService {
    fun getGid(): String?

    fun getTdid(): String?
}
