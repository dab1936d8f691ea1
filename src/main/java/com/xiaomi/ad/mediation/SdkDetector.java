/*
 * Each check loads the SDK's entry class by name.
 */
package com.xiaomi.ad.mediation;

/** Whether the mediation and MiMo SDKs are in the app: their entry classes load. */
public final class SdkDetector {
    static final String MEDIATION_SDK_CLASS = "com.xiaomi.ad.mediation.sdk.MiMoNewSdk";
    static final String MIMO_SDK_CLASS = "com.miui.zeus.mimo.sdk.MimoSdk";

    public static boolean hasMediationSdk() {
        return load(MEDIATION_SDK_CLASS) != null;
    }

    public static boolean hasMimoSdk() {
        return load(MIMO_SDK_CLASS) != null;
    }

    static Class<?> load(String className) {
        try {
            // Class.forName also runs static initializers, and any Throwable is caught, so a
            // missing class and one whose initializer fails both count as absent.
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
