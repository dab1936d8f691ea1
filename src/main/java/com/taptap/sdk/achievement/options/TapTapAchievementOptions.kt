/*
 * Holds one setting: whether the achievement module shows toasts.
 */
package com.taptap.sdk.achievement.options

class TapTapAchievementOptions(val enableToast: Boolean)
