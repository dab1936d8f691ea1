/*
 * Logs review_init through the shared TapDB instance, marked as automatically logged.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.db.TapDB

internal object ReviewTracker {
    fun trackInit() {
        TapDB.getInstance().trackEvent("review_init", true)
    }
}
