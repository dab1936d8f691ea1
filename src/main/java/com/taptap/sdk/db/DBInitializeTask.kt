/*
 * Startup task that starts the shared TapDB with the SDK options; each run begins a new event
 * session.
 */
package com.taptap.sdk.db

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.startup.task.InitializeTask

internal class DBInitializeTask : InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        TapDB.getInstance().init(options)
    }
}
