/*
 * Public entry points that pass each call to TapAchievementInternal, which throws
 * IllegalStateException until the module is initialized.
 */
package com.taptap.sdk.achievement

import com.taptap.sdk.achievement.internal.TapAchievementInternal

object TapTapAchievement {
    fun unlock(achievementId: String) {
        TapAchievementInternal.unlock(achievementId)
    }

    fun showAchievements() {
        TapAchievementInternal.showAchievements()
    }
}
