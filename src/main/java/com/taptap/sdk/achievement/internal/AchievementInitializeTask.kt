/*
 * Startup task, run after the listed gid, database and login tasks, that marks the achievement
 * module initialized and copies region, client credentials and the toast setting from the SDK
 * options. It also starts an IO upload of locally stored achievement data and records an init
 * tracking event.
 */
package com.taptap.sdk.achievement.internal

import android.content.Context
import com.taptap.sdk.achievement.extensions.runAsync
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

@Initialize(dependsOn = [
    "com.taptap.sdk.gid.GidInitializeTask",
    "com.taptap.sdk.db.DBInitializeTask",
    "com.taptap.sdk.login.internal.LoginInitializeTask"
])
internal class AchievementInitializeTask : InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        // Region and credentials are assigned before runAsync launches, so the upload job sees
        // them.
        TapAchievementInternal.apply {
            isInitialized = true
            regionType = options.region
            clientId = options.clientId
            clientToken = options.clientToken
            runAsync {
                tryUploadLocalData()
            }
            isToastEnable = options.enableToast
        }
        // Track init
        AchievementTracker.trackInit()
    }
}
