// Stand-in for TapTap login's init task: registers the login service.
package com.taptap.sdk.login.internal

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.servicemanager.ServiceManager
import com.taptap.sdk.startup.task.InitializeTask

internal class LoginInitializeTask : InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        ServiceManager.registerService(LoginService::class.java, object : LoginService {
            override fun getCurrentTapAccount() = TapTapLogin.getCurrentTapAccount()
        })
    }
}
