/*
 * Startup task that records the review init event through ReviewTracker; the context and options
 * it receives go unused.
 */
package com.taptap.sdk.review.internal

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

/**
 * The dependencies are named by fully qualified class-name strings, so the compiler will not catch
 * a renamed or moved class.
 */
@Initialize(dependsOn = ["com.taptap.sdk.gid.GidInitializeTask", "com.taptap.sdk.db.DBInitializeTask", "com.taptap.sdk.login.internal.LoginInitializeTask"])
internal class ReviewInitializeTask : InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        ReviewTracker.trackInit()
    }
}
