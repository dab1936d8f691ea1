package com.taptap.sdk.achievement.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The scope of the achievement module's background and main-thread work. */
internal val achievementScope = CoroutineScope(SupervisorJob())
