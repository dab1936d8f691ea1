package com.taptap.sdk.achievement.internal

import kotlinx.serialization.Serializable

/** One unlock or increment kept until the achievement service accepts it. */
@Serializable
internal data class AchievementLocalData(
    val achievementId: String,
    val currentSteps: Int = 0,
    val timeStamp: Long,
    val sessionId: String,
)
