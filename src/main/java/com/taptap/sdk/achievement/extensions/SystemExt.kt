/*
 * Runs suspend blocks on chosen dispatchers: dispatchMain switches the current coroutine to Main
 * and returns once the block ends, while the other helpers launch a new job in achievementScope
 * and return its Job.
 */
package com.taptap.sdk.achievement.extensions

import com.taptap.sdk.achievement.internal.achievementScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun dispatchMain(block: suspend () -> Unit) {
    withContext(Dispatchers.Main) {
        block.invoke()
    }
}

internal fun runAsync(
    block: suspend () -> Unit
): Job = achievementScope.launch(Dispatchers.IO) {
    block.invoke()
}

internal fun runOnMain(
    block: suspend () -> Unit
): Job = runOnMainWithDelay(0L, block)

internal fun runOnMainWithDelay(
    delayMillis: Long = 0L,
    block: suspend () -> Unit
): Job = achievementScope.launch(Dispatchers.Main) {
    // The wait happens inside the launched job, so the caller never blocks; with 0 the block runs
    // as soon as Main dispatches the job.
    delay(delayMillis)
    block.invoke()
}
