/*
 * Logs achievement_init through the shared TapDB instance, marked as automatically logged.
 */
package com.taptap.sdk.achievement.internal

import com.taptap.sdk.db.TapDB

internal object AchievementTracker {
    fun trackInit() {
        TapDB.getInstance().trackEvent("achievement_init", true)
    }
}
