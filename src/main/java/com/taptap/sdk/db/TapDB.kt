/*
 * Process-wide event logger: trackEvent quietly drops events until init has set a provider. Each
 * event captures the provider and session current at the call, then builds and logs its properties
 * on a one-at-a-time IO dispatcher, so a later init doesn't change events already queued.
 */
package com.taptap.sdk.db

import android.util.Log
import com.taptap.sdk.db.properties.PredefinedProvider
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/** Builds the events' properties; TapDB's server can't be had, so each event is logged. */
class TapDB private constructor() {
    // One event at a time, so they are built and logged in the order they were tracked.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Volatile so trackEvent on another thread sees what init set; it also serves as the mark that
     * init has run.
     */
    @Volatile
    private var provider: PredefinedProvider? = null
    private lateinit var eventContext: EventContext

    /** Each init starts a new session, whose events are counted from 1. */
    fun init(options: TapTapSdkOptions) {
        // eventContext is written before the volatile provider, and trackEvent reads provider
        // first, so a non-null provider guarantees eventContext is set.
        eventContext = EventContext(UUID.randomUUID().toString(), AtomicInteger(0))
        provider = PredefinedProvider(options)
    }

    // The device's ad-id services (OAID, Google's advertising id) don't exist here.
    fun getOAID(): String? = null

    fun getGAID(): String? = null

    fun trackEvent(name: String, isAutomaticallyLog: Boolean) {
        val provider = provider ?: return
        val context = eventContext
        scope.launch {
            Log.i(TAG, "$name ${provider.provide(context, isAutomaticallyLog)}")
        }
    }

    companion object {
        private const val TAG = "TapDB"
        private val instance = TapDB()

        fun getInstance(): TapDB = instance
    }
}
