// Stand-in for TapTap's login service interface, as other modules reach it through ServiceManager.
package com.taptap.sdk.login.api

import com.taptap.sdk.login.TapTapAccount

interface LoginService {
    fun getCurrentTapAccount(): TapTapAccount?
}
