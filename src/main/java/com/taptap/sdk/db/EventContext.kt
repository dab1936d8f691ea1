package com.taptap.sdk.db

import java.util.concurrent.atomic.AtomicInteger

/** The session the events belong to, and the index of its last event. */
class EventContext(val sessionId: String, val eventIndex: AtomicInteger)
