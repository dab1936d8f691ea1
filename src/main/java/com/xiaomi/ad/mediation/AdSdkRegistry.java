/*
 * Process-wide singleton whose methods all lock on it. It keeps two tables: ad SDK package
 * prefixes by provider key, filled by init, and every app id recorded per provider, in order and
 * with repeats. The three id getters read that one list in different ways, and isAdSdkClass
 * answers false for every class until init has run.
 */
package com.xiaomi.ad.mediation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The app ids each ad provider was started with, and the packages of the ad SDKs it knows. */
public final class AdSdkRegistry {
    private static final AdSdkRegistry INSTANCE = new AdSdkRegistry();

    private final Map<String, String> sdkPackages = new HashMap<>();
    private final Map<String, List<String>> appIds = new HashMap<>();

    public static AdSdkRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // Provider key 2 maps to this package; calling init again replaces the same entry.
        sdkPackages.put("2", "com.bytedance.sdk.openadsdk");
    }

    public synchronized void recordAppId(String provider, String id) {
        List<String> ids = appIds.get(provider);
        if (ids == null) {
            ids = new ArrayList<>();
            appIds.put(provider, ids);
        }
        // Repeats are kept: getRuntimeId sees the latest even when it repeats, and getInitIds
        // drops them.
        ids.add(id);
    }

    /** The first id recorded for the provider, or null. */
    public synchronized String getConfigId(String provider) {
        List<String> ids = appIds.get(provider);
        // A list is only created together with its first id, so a stored list is never empty and
        // get(0) can't fail.
        return ids == null ? null : ids.get(0);
    }

    /** The latest id recorded for the provider, or null. */
    public synchronized String getRuntimeId(String provider) {
        List<String> ids = appIds.get(provider);
        return ids == null ? null : ids.get(ids.size() - 1);
    }

    /** Every distinct id recorded for the provider, comma-joined in recording order. */
    public synchronized String getInitIds(String provider) {
        List<String> ids = appIds.get(provider);
        // Ids a, b, a give "a,b"; a provider with no ids gives "" rather than null, unlike the
        // other getters.
        return ids == null ? "" : TextUtils.join(",", new LinkedHashSet<>(ids));
    }

    public synchronized boolean isAdSdkClass(String className) {
        for (String pkg : sdkPackages.values()) {
            // The trailing dot matches whole package segments: com.bytedance.sdk.openadsdk.X
            // matches, com.bytedance.sdk.openadsdkx.X does not.
            if (className.startsWith(pkg + ".")) {
                return true;
            }
        }
        return false;
    }
}
