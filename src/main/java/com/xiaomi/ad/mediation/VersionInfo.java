/*
 * Each getter looks up a class, then versionOf goes from class to package to implementation
 * version, stopping at the first null; a class with no Package gives "". The two SDK lookups go
 * through SdkDetector.load, so asking for a version can run their static initializers.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;

/** Versions as the jar of each package states them; "" for an SDK that isn't there or states none. */
public final class VersionInfo {

    public static String getReporterVersion(Context context) {
        return versionOf(AdReporter.class);
    }

    public static String getMimoSdkVersion(Context context) {
        return versionOf(SdkDetector.load(SdkDetector.MIMO_SDK_CLASS));
    }

    public static String getMediationSdkVersion(Context context) {
        return versionOf(SdkDetector.load(SdkDetector.MEDIATION_SDK_CLASS));
    }

    private static String versionOf(Class<?> cls) {
        Package pkg = cls == null ? null : cls.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null ? "" : version;
    }
}
