// Stand-in for TapTap's achievement service: accepts unlocks and steps for the signed-in account
// (answering on the main looper); TapTap's achievements page can't be had, so showing it is logged.
package com.taptap.sdk.achievement.internal

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taptap.sdk.login.TapTapLogin

internal object AchievementApi {
    private const val TAG = "TapTapAchievement"

    fun submit(clientId: String, data: AchievementLocalData, onAccepted: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            val account = TapTapLogin.getCurrentTapAccount()
            if (account == null) {
                Log.w(TAG, "not accepted, nobody signed in: ${data.achievementId}")
            } else {
                Log.i(TAG, "accepted for ${account.openId} in $clientId: ${data.achievementId} steps ${data.currentSteps}")
                onAccepted()
            }
        }
    }

    fun showAchievements(clientId: String) {
        Log.i(TAG, "achievements page of $clientId requested: not available here")
    }
}
