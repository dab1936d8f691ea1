// Stand-in for Xiaomi's OneTrack tracker: its service can't be had here, so each tracked event is
// logged (tag "OneTrack": the event name, then its fields as JSON).
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class OneTrack {
    /** Made for the app's context; the logged stand-in needs nothing from it. */
    public OneTrack(Context context) {
    }

    public void track(String event, Map<String, Object> params) {
        Log.i("OneTrack", event + " " + new JSONObject(params));
    }
}
