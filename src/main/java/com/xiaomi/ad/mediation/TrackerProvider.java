/*
 * Lazily creates one OneTrack for the process from the context AdReporter holds; the lock keeps
 * two threads from building two trackers. Once made, the tracker is kept even if AdReporter's
 * context later changes.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;

import com.xiaomi.onetrack.OneTrack;

public final class TrackerProvider {
    private static final TrackerProvider INSTANCE = new TrackerProvider();

    private OneTrack oneTrack;

    public static TrackerProvider getInstance() {
        return INSTANCE;
    }

    /** The tracker, made once for AdReporter's context; null while there is no context (before init). */
    public synchronized OneTrack getOneTrack() {
        Context context = AdReporter.getContext();
        if (context == null) {
            return null;
        }
        if (oneTrack == null) {
            oneTrack = new OneTrack(context);
        }
        return oneTrack;
    }
}
