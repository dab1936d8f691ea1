/*
 * Holds the achievement module's state and sends unlocks to AchievementApi, each stored first so
 * an unsent one stays for tryUploadLocalData. Every unlock gets a fresh session id that keys both
 * its stored copy and its removal when the submit callback runs; stored unlocks and increments are
 * replayed the same way. isInitialized gates unlock and showAchievements, and clientId goes along
 * with every call.
 */
package com.taptap.sdk.achievement.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import org.json.JSONObject
import java.util.UUID

internal object TapAchievementInternal {
    var isInitialized = false
    var regionType = 0
    var clientId = ""
    var clientToken = ""
    var isToastEnable = false

    fun unlock(achievementId: String) {
        check(isInitialized) { "TapTapAchievement is not initialized" }
        // A new random id per unlock, so two unlocks of the same achievement are stored and
        // removed separately.
        val sessionId = UUID.randomUUID().toString()
        AchievementDataStore.saveUnlockData(achievementId, sessionId)
        // currentSteps is 0 for an unlock; the callback removes only this session's stored copy.
        AchievementApi.submit(clientId, AchievementLocalData(achievementId, 0, System.currentTimeMillis(), sessionId)) {
            AchievementDataStore.removeUnlockData(sessionId)
        }
    }

    fun showAchievements() {
        check(isInitialized) { "TapTapAchievement is not initialized" }
        AchievementApi.showAchievements(clientId)
    }

    /** Hands on every stored unlock and increment; each is removed once accepted. */
    fun tryUploadLocalData() {
        entries(AchievementDataStore.getLocalUnlockData()).forEach {
            AchievementApi.submit(clientId, it) { AchievementDataStore.removeUnlockData(it.sessionId) }
        }
        entries(AchievementDataStore.getLocalIncrementData()).forEach {
            AchievementApi.submit(clientId, it) { AchievementDataStore.removeIncrementData(it.sessionId) }
        }
    }

    // Values that aren't JSON of an entry (the store's placeholder) are skipped.
    private fun entries(stored: JSONObject?): List<AchievementLocalData> =
        stored?.keys()?.asSequence()?.mapNotNull { key ->
            try {
                TapJson.json.decodeFromString<AchievementLocalData>(stored.getString(key))
            } catch (e: Exception) {
                // A stored value that fails to decode is logged and dropped from the list, but
                // stays in the store, since it is never submitted.
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }?.toList() ?: emptyList()
}
