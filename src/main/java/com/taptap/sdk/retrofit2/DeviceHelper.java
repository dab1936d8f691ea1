/*
 * Static wrappers for single platform calls: reading a device identifier from SIM slot 0 or 1,
 * registering a broadcast receiver behind a sender permission, and marking a Flutter view as
 * important for autofill.
 */
package com.taptap.sdk.retrofit2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

public abstract class DeviceHelper {

  public static String getSlot1Imei(TelephonyManager telephonyManager) {
    // Slot indexes start at 0, so index 1 is the second slot; the platform getImei(int) call needs
    // API level 26 or higher.
    return telephonyManager.getImei(1);
  }

  public static String getSlot0Imei(TelephonyManager telephonyManager) {
    return telephonyManager.getImei(0);
  }

  public static void registerDebugReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    // Only senders that hold the named permission can reach the receiver, and RECEIVER_EXPORTED
    // also accepts broadcasts from other apps.
    context.registerReceiver(receiver, filter, "com.xiaomi.onetrack.permissions.DEBUG_MODE", null, Context.RECEIVER_EXPORTED);
  }

  public static void enableAutofill(FlutterView flutterView) {
    flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }
}
