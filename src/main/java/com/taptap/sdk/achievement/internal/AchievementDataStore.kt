/*
 * Keeps pending achievement increments and unlocks on disk for the logged-in account, so they can
 * be read back later and removed once handled. Each kind is one JSON object string in key-value
 * storage, under a store name derived from the account's openId, with one entry per sessionId
 * holding a serialized AchievementLocalData. Saves and removes read the whole object, change one
 * entry and write it all back, and they are synchronized on this object so concurrent callers
 * don't overwrite each other's entries. Every method does nothing, or returns null, when no
 * account is logged in.
 */
package com.taptap.sdk.achievement.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.utils.CommonUtils
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.servicemanager.ServiceManager
import kotlinx.serialization.encodeToString
import org.json.JSONObject

/**
 * An empty id gives an empty name; otherwise the name is the MD5 of the id's bytes plus an
 * underscore, so each account gets its own store.
 */
fun getSPName(userId: String): String {
    val spName = StringBuilder()
    if (userId.isNotEmpty()) {
        spName.append(CommonUtils.getMD5(userId.toByteArray()))
        spName.append("_")
    }
    return spName.toString()
}

internal object AchievementDataStore {
    private const val SP_KEY_INCREMENT = "achv_increment"
    private const val SP_KEY_UNLOCK = "achv_unlock"

    /**
     * Resolved on first use, so LoginService must be registered with ServiceManager before any
     * method here runs, or the cast throws.
     */
    private val loginService: LoginService by lazy {
        ServiceManager.getService(LoginService::class.java) as LoginService
    }

    @Synchronized
    fun saveIncrementData(achievementId: String, currentSteps: Int, sessionId: String) {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return
        val incrementData = KVUtil.getString(SP_KEY_INCREMENT, getSPName(openId))
        val incrementJson = if (incrementData != null) JSONObject(incrementData) else JSONObject()
        val localData = AchievementLocalData(
            achievementId = achievementId,
            currentSteps = currentSteps,
            timeStamp = System.currentTimeMillis(),
            sessionId = sessionId
        )
        // If encoding throws, the error is logged and the placeholder text is stored instead, so
        // the session still gets an entry.
        val serializeString = try {
            TapJson.json.encodeToString(localData)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        } ?: "json convert error"
        // put replaces any earlier entry for the same sessionId, so saving twice in one session
        // keeps only the latest steps and timestamp.
        incrementJson.put(sessionId, serializeString)
        KVUtil.putString(SP_KEY_INCREMENT, incrementJson.toString(), getSPName(openId))
    }

    @Synchronized
    fun saveUnlockData(achievementId: String, sessionId: String) {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return
        val unlockData = KVUtil.getString(SP_KEY_UNLOCK, getSPName(openId))
        val unlockJson = if (unlockData != null) JSONObject(unlockData) else JSONObject()
        val localData = AchievementLocalData(
            achievementId = achievementId,
            timeStamp = System.currentTimeMillis(),
            sessionId = sessionId
        )
        val serializeString = try {
            TapJson.json.encodeToString(localData)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        } ?: "json convert error"
        unlockJson.put(sessionId, serializeString)
        KVUtil.putString(SP_KEY_UNLOCK, unlockJson.toString(), getSPName(openId))
    }

    /**
     * Returns the whole stored object keyed by sessionId, or null when there is no account or
     * nothing has been saved yet.
     */
    fun getLocalIncrementData(): JSONObject? {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return null
        val incrementData = KVUtil.getString(SP_KEY_INCREMENT, getSPName(openId))
        return if (incrementData != null) JSONObject(incrementData) else null
    }

    fun getLocalUnlockData(): JSONObject? {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return null
        val unlockData = KVUtil.getString(SP_KEY_UNLOCK, getSPName(openId))
        return if (unlockData != null) JSONObject(unlockData) else null
    }

    @Synchronized
    fun removeIncrementData(sessionId: String) {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return
        val incrementData = KVUtil.getString(SP_KEY_INCREMENT, getSPName(openId))
        // With nothing stored there is nothing to remove, so no empty object is written.
        if (incrementData != null) {
            val incrementJson = JSONObject(incrementData)
            incrementJson.remove(sessionId)
            KVUtil.putString(SP_KEY_INCREMENT, incrementJson.toString(), getSPName(openId))
        }
    }

    @Synchronized
    fun removeUnlockData(sessionId: String) {
        val openId = loginService.getCurrentTapAccount()?.openId ?: return
        val unlockData = KVUtil.getString(SP_KEY_UNLOCK, getSPName(openId))
        if (unlockData != null) {
            val unlockJson = JSONObject(unlockData)
            unlockJson.remove(sessionId)
            KVUtil.putString(SP_KEY_UNLOCK, unlockJson.toString(), getSPName(openId))
        }
    }

}
