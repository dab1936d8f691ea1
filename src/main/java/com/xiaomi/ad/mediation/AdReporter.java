/*
 * Reports ad-call telemetry events to a tracker. init must run first: it checks a signed, Base64
 * payload, splits it into a plugin version and an XOR key, and initializes the ad SDK registry.
 * expose and report push work onto one background thread. They compare the configured and runtime
 * ids and, for report, the caller's stack trace, then send an "ad_expose" or "ad_invoke" event
 * whose encoded fields are decoded with the stored key.
 */
package com.xiaomi.ad.mediation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.xiaomi.onetrack.OneTrack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdReporter {
    public static final String TAG = "AdReporter";
    public static final boolean VERBOSE = false;
    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    private static final String DEMO_PACKAGE = "com.xiaomi.ad.mediation.demo";
    private static final String HANDLER_CLASS_NAME = Handler.class.getName();

    private static final String RUNTIME_STRATEGY_ALL = "all";

    /**
     * A single thread runs all queued events one at a time, in the order they were submitted, away
     * from the caller's thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static volatile String pluginVersion;
    /**
     * Remains null until loadConfig succeeds, and while it is null, decrypt returns empty strings.
     */
    private static volatile byte[] key;
    private static volatile boolean initialized = false;
    private static volatile boolean debug = false;

    public static synchronized Context getContext() {
        return context;
    }

    /**
     * A payload counts as valid only if it passes the signature check and splits into at least two
     * chunks. Chunk 0 becomes the plugin version text and chunk 1 becomes the key. Any further
     * chunks are ignored.
     */
    private static synchronized boolean loadConfig() {
        List<byte[]> decodeData;
        byte[] initData;

        try {
            initData = verifyData(getPayload());
            if (initData == null || initData.length == 0) {
                Log.e(TAG, "AdReporter#initData verifyData failed");
                return false;
            }

            decodeData = decodeChunks(initData);
            if (decodeData == null || decodeData.size() < 2) {
                Log.e(TAG, "AdReporter#init decodeData failed");
                return false;
            }

            pluginVersion = new String(decodeData.get(0), StandardCharsets.UTF_8);
            key = decodeData.get(1);

            return true;

        } catch (Exception e) {
            Log.e(TAG, "AdReporter#initData error", e);
            return false;
        }
    }

    // Splits data into chunks, each prefixed with a 4-byte length.
    private static List<byte[]> decodeChunks(byte[] data) {
        byte[] cache;
        int chunkSize;
        int chunkStart;
        List<byte[]> chunks = new ArrayList<>();

        int pos = 0;
        while (pos < data.length) {
            cache = new byte[4];
            System.arraycopy(data, pos, cache, 0, 4);
            pos += 4;
            chunkSize = DataUtil.bytesToInt(cache);

            cache = new byte[chunkSize];
            chunkStart = pos;
            pos += chunkSize;
            System.arraycopy(data, chunkStart, cache, 0, chunkSize);

            chunks.add(cache);
        }

        return chunks;
    }

    public static synchronized void init(Context c) {
        // A null context or an earlier successful init makes this a no-op. Because context is set
        // before loadConfig, a failed call leaves it set, but initialized stays false and a later
        // call tries again.
        if (c == null || initialized) {
            return;
        }
        context = c.getApplicationContext();

        if (!loadConfig()) {
            throw new RuntimeException("请参考接入文档，在application工程中接入mimo-process插件");
        }

        // The registry is initialized before the flag is set, so an exception thrown here leaves
        // init able to run again.
        AdSdkRegistry.getInstance().init();
        initialized = true;
        Log.i(TAG, "AdReporter#init success");
    }

    public static void expose(String adName, String methodId, String rulesData) {
        // The public order (adName, methodId, rulesData) is reordered here to match exposeNow's
        // (methodId, rulesData, adName).
        executor.execute(() -> exposeNow(methodId, rulesData, adName));
    }

    private static void exposeIfNeeded(String methodId, String rulesData, String adName) {
        // Unlike report, exposure checks only the ids and skips the stack trace, and it sends an
        // event only when they do not match.
        boolean idsMatch = isConfigMatched(methodId);

        if (idsMatch) {
            return;
        }
        trackExpose(methodId, rulesData, adName);
    }

    public static void exposeNow(String methodId, String rulesData, String adName) {
        exposeIfNeeded(methodId, rulesData, adName);
    }

    private static void trackExpose(String methodId, String rulesData, String adName) {
        OneTrack tracker = TrackerProvider.getInstance().getOneTrack();
        if (tracker == null) {
            Log.w(TAG, "oneTrack is null");
            return;
        }
        String dsp = methodId != null ? methodId : "";
        // Encoded fields are decoded with the key from loadConfig; if init has not succeeded, they
        // come out empty.
        rulesData = decrypt(rulesData);
        adName = adName != null ? adName : "";
        String method = decrypt(adName);
        String configId = AdSdkRegistry.getInstance().getConfigId(methodId);
        configId = configId == null ? "" : configId;
        String runtimeId = AdSdkRegistry.getInstance().getRuntimeId(methodId);
        String init = AdSdkRegistry.getInstance().getInitIds(methodId);
        // The values are inverted: debug on gives "0", and off gives "1" for production.
        String configDebug = debug ? "0" : "1";
        String exist = SdkDetector.hasMediationSdk() ? "1" : "0";
        String installed = SdkDetector.hasMimoSdk() ? "1" : "0";
        String pluginVersionName = pluginVersion != null ? pluginVersion : "";

        Map<String, Object> map = new HashMap();
        map.put("ad_dsp", dsp);
        map.put("ad_rules", rulesData);
        map.put("ad_method", method);
        map.put("ad_config_id", configId);
        map.put("ad_runtime_id", runtimeId);
        map.put("ad_init_ids", init);
        map.put("ad_runtime_debug", configDebug);
        // Every event carries the raw signed payload string, still encoded.
        map.put("ad_key", getPayload());
        map.put("ad_mediation_exist", exist);
        map.put("ad_mimo_exist", installed);
        map.put("ad_plugin_version", pluginVersionName);  // 接入包版本号
        map.put("ad_reporter_version", VersionInfo.getReporterVersion(context));
        map.put("ad_mimosdk_version", VersionInfo.getMimoSdkVersion(context));
        map.put("ad_mediation_sdk_version", VersionInfo.getMediationSdkVersion(context));
        tracker.track("ad_expose", map);
    }

    public static void report(String methodId, String rulesData, String adName) {
        // The stack is captured here on the calling thread; once on the executor thread, it would
        // show only that thread's frames.
        StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
        executor.execute(() -> reportNow(methodId, rulesData, adName, stackElement));
    }

    public static void sdkInit(String adProvider, Object config) {
        try {
            String id;
            // A String config is taken as the id for any provider. Only provider "2" also accepts
            // a config object, whose app id is read from it. Any other config is ignored.
            if (config instanceof String) {
                id = (String)config;
            } else if ("2".equals(adProvider) && config instanceof TTAdConfig) {
                id = ((TTAdConfig)config).getAppId();
            } else {
                return;
            }
            AdSdkRegistry.getInstance().recordAppId( adProvider, id);
        } catch (Exception e) {
            Log.e(TAG, "AdReporter#sdkInit error", e);
        }
    }

    private static void checkAndTrace(String methodId, String rulesData, String adName, StackTraceElement[] stackElement) {
        invokeIfNeeded(methodId, rulesData, adName, stackElement);
    }

    public static void reportNow(String methodId, String rulesData, String adName, StackTraceElement[] stackElement) {
        checkAndTrace(methodId, rulesData, adName, stackElement);
    }

    private static void invokeIfNeeded(String methodId, String rulesData, String adName, StackTraceElement[] stackElement) {

        if (TextUtils.isEmpty(methodId)) {
            return;
        }

        boolean idsMatch = isConfigMatched(methodId);
        boolean isValidTrace = isCalledFromAdSdk(stackElement);

        // An event is sent when either check fails, and nothing is sent when both pass.
        if (idsMatch && isValidTrace) {
            return;
        }

        String stack = formatStackTrace(stackElement);
        trackInvoke(methodId, rulesData, adName, stack, idsMatch, isValidTrace, RUNTIME_STRATEGY_ALL);
    }

    private static boolean isConfigMatched(String methodId) {
        String configId = AdSdkRegistry.getInstance().getConfigId(methodId);
        String runtimeId = AdSdkRegistry.getInstance().getRuntimeId(methodId);
        // An empty configured id never counts as a match, even when the runtime id is empty too.
        if (TextUtils.isEmpty(configId)) {
            return false;
        }
        return TextUtils.equals(configId, runtimeId);
    }

    /**
     * Scans frames from the top of the stack. Blank names, this class and demo-package frames are
     * skipped. The first Handler frame gives false, because the call came through a message loop.
     * The first class the registry recognizes gives true. A null frame also gives true. Because
     * the Handler check comes before the registry check, a Handler frame above any SDK frame
     * decides the result.
     */
    private static boolean isCalledFromAdSdk(StackTraceElement[] stackTrace) {
        String className;
        int i = 0;

        for (i = 0; i < stackTrace.length; i = i + 1) {
            StackTraceElement traceElement = stackTrace[i];
            if (traceElement == null) {
                return true;
            }
            className = stackTrace[i].getClassName();
            if (TextUtils.isEmpty(className) ||
                className.equals(AdReporter.class.getName()) ||
                className.startsWith(DEMO_PACKAGE)) {
                continue;
            }

            if (HANDLER_CLASS_NAME.equals(className)) {
                return false;
            }

            if (AdSdkRegistry.getInstance().isAdSdkClass(className)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins frames with newlines up to, but not including, the first Handler frame, and skips null
     * frames. For example, frames A, B, Handler, C give "A\nB\n": the newline after B is added
     * because its index, 1, is below the last index, 2.
     */
    private static String formatStackTrace(StackTraceElement[] stackElements) {
        StringBuilder traceString = new StringBuilder();

        if (stackElements == null || stackElements.length == 0) {
            return "";
        }

        int stackCount = stackElements.length;
        int endIndex = 0;
        while (endIndex < stackCount) {

            StackTraceElement element = stackElements[endIndex];
            if (element == null) {
                endIndex++;
                continue;
            }
            if (HANDLER_CLASS_NAME.equals(element.getClassName())) {
                break;
            }

            traceString.append(stackElements[endIndex].toString());
            if (endIndex < stackCount - 1) {
                traceString.append("\n");
            }
            endIndex++;
        }

        return traceString.toString();
    }

    private static void trackInvoke(String methodId, String rulesData, String adName, String stackTrace,
                                            boolean appIdValid, boolean invokeValid, String runtimeStrategy) {
        OneTrack tracker = TrackerProvider.getInstance().getOneTrack();
        if (tracker == null) {
            Log.w(TAG, "oneTrack is null");
            return;
        }

        stackTrace = stackTrace != null ? stackTrace : "";
        String dsp = methodId != null ? methodId : "";
        String configId = AdSdkRegistry.getInstance().getConfigId(methodId);
        configId = configId == null ? "" : configId;

        String runtimeId = AdSdkRegistry.getInstance().getRuntimeId(methodId);
        String init = AdSdkRegistry.getInstance().getInitIds(methodId);
        // appIdValid carries the id-match result and invokeValid the stack-trace result from
        // invokeIfNeeded, each written as "1" or "0".
        String monitorState = appIdValid ? "1" : "0";
        String valid =  invokeValid ? "1" : "0";                 // 1 = 可信调用，0 = 不可信调用
        String configDg = debug ? "0" : "1";                 // 1 = 正式环境，0 = 调试环境
        rulesData = decrypt(rulesData);
        adName = decrypt(adName);
        String exist = SdkDetector.hasMediationSdk() ?"1" : "0";
        String installed = SdkDetector.hasMimoSdk() ? "1" : "0";
        String pluginVersionName = pluginVersion != null ? pluginVersion : "";    // 接入包版本号
        Map<String, Object> map = new HashMap();
        map.put("ad_dsp", dsp);
        map.put("ad_config_id", configId);
        map.put("ad_runtime_id", runtimeId);
        map.put("ad_init_ids", init);
        map.put("ad_appid_valid", monitorState);
        map.put("ad_invoke_valid", valid);			// 1 = 可信调用，0 = 不可信调用
        // Every current caller passes RUNTIME_STRATEGY_ALL.
        map.put("ad_runtime_strategy", runtimeStrategy);
        map.put("ad_runtime_debug", configDg);		// 1 = 正式环境，0 = 调试环境
        map.put("ad_rules", rulesData);
        map.put("ad_method", adName);
        map.put("ad_trace", stackTrace);
        map.put("ad_key", getPayload());
        map.put("ad_mediation_exist", exist);
        map.put("ad_mimo_exist", installed);
        map.put("ad_plugin_version", pluginVersionName);		// 接入包版本号
        map.put("ad_reporter_version", VersionInfo.getReporterVersion(context));
        map.put("ad_mimosdk_version", VersionInfo.getMimoSdkVersion(context));
        map.put("ad_mediation_sdk_version", VersionInfo.getMediationSdkVersion(context));

        tracker.track("ad_invoke", map);
    }

    public static synchronized void setDebug(boolean d) {
        debug = d;
    }

    // Returns the payload without its trailing 16-byte signature if the signature matches.
    private static byte[] verifyData(String pd) {
        // Input shorter than 16 bytes cannot hold a signature and is rejected.
        if (TextUtils.isEmpty(pd)) {
            return null;
        }

        // The last 16 decoded bytes are the signature and the rest is the content. For example, 40
        // bytes split into 24 content bytes and 16 signature bytes, and the content is returned
        // only if DataUtil.digest of it equals those 16 bytes.
        byte[] data = Base64.decode(pd, Base64.NO_WRAP);
        if (data == null || data.length < 16) {
            return null;
        }

        byte[] sign = new byte[16];
        int dataLength = data.length - sign.length;
        byte[] logic = new byte[dataLength];
        System.arraycopy(data, 0, logic, 0, logic.length);
        System.arraycopy(data, dataLength, sign, 0, sign.length);

        byte[] validateSign = DataUtil.digest(logic);
        if (validateSign != null && Arrays.equals(sign,validateSign)) {
            return logic;
        } else {
            return null;
        }
    }

    /**
     * Decodes Base64, then XORs each byte with the key, repeating the key as needed. With a 3-byte
     * key, byte 4 is XORed with key[1]. Text that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        if (key == null || key.length == 0) {
            return "";
        }

        byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
        byte[] result = new byte[dataBytes.length];
        for (int i = 0; i < dataBytes.length; i++) {
            result[i] = (byte) (dataBytes[i] ^ key[i % key.length]);
        }

        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * loadConfig checks and splits this signed value, and each event also sends it as ad_key.
     */
    private static String getPayload() {
        return "AAAABTEuMC4wAAAAIDNhZjE5MTNjYjJhM2NjOWU2ZjFhNTk3ZDg5YWI4Yjk2434IhAzvsjdgmSw4yOhsuw==";
    }

}
