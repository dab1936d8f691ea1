/*
 * Routes Flutter method-channel calls to the TapTap login, review, achievement, compliance and
 * update services and to the rewarded and interstitial ad managers, answering each through its
 * MethodChannel.Result. The same class also serves as a view visitor, content-commit listener,
 * media controller runnable, message-channel reply and handler, finalization listener and webview
 * host API; each of those overrides casts target to the type its role needs and forwards it, with
 * kind choosing the path where one override serves several roles. "start" writes
 * activity.bootstrapOptions, and "initTapSDK" later reads its extras as fallback credentials.
 * "start" also points the shared ad managers at the activity and their placements before the show
 * calls use them.
 */
package app.ads

import callbacks.CallbackRunnable
import core.DebugFlags
import util.LazyFactory
import reporting.ReportTask

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.JsPromptResult

import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media2.session.MediaController

import com.anythink.interstitial.api.ATInterstitial
import com.taptap.sdk.achievement.TapTapAchievement
import com.taptap.sdk.achievement.options.TapTapAchievementOptions
import com.taptap.sdk.compliance.TapTapCompliance
import com.taptap.sdk.compliance.option.TapTapComplianceOptions
import com.taptap.sdk.core.TapTapLanguage
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.review.TapTapReview
import com.taptap.sdk.update.TapTapUpdate
import com.tousan.skeleton.MainActivity
import com.umeng.commonsdk.UMConfigure

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView
import io.flutter.plugins.webviewflutter.InstanceManager
import io.flutter.plugins.webviewflutter.WebChromeClientHostApiImpl
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import io.flutter.util.ViewUtils

// Serves several callback roles; kind selects which one an instance plays.
class BridgeCallAdapter(@JvmField val target: Any, val kind: Int) : MethodChannel.MethodCallHandler, ViewUtils.ViewVisitor, InputConnectionCompat.OnCommitContentListener, MediaController.ControllerCallbackRunnable, BasicMessageChannel.Reply<Any?>, BasicMessageChannel.MessageHandler<Any?>, GeneratedAndroidWebView.WebChromeClientFlutterApi.Reply<Any?>, InstanceManager.FinalizationListener, GeneratedAndroidWebView.InstanceManagerHostApi {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every method name needs target to be a MainActivity; any other target throws
        // ClassCastException here, before a branch is chosen.
        val activity = target as MainActivity
        when (call.method) {
            "login" -> {
                // An existing account is answered at once; only a missing one starts the
                // interactive login with the public_profile scope, and LoginCallback then answers
                // result later.
                if (TapTapLogin.getCurrentTapAccount() == null) {
                    TapTapLogin.loginWithScopes(
                        activity,
                        setOf("public_profile").toTypedArray(),
                        LoginCallback(activity, result)
                    )
                } else {
                    // The account is read a second time here; if it became null between the two
                    // reads, the caller gets ACCOUNT_NULL instead of a null success.
                    TapTapLogin.getCurrentTapAccount()?.let {
                        activity.replyWithAccount(it, result)
                    } ?: result.error("ACCOUNT_NULL", "Failed to retrieve account data", null)
                }
            }
            "logout" -> {
                TapTapLogin.logout()
                result.success(true)
            }
            "getCurrentAccount" -> {
                val account: TapTapAccount? = TapTapLogin.getCurrentTapAccount()
                if (account != null) {
                    activity.replyWithAccount(account, result)
                } else {
                    // No signed-in account is a success with null, not an error, so the Dart side
                    // must test the value.
                    result.success(null)
                }
            }
            "rate" -> {
                TapTapReview.openReview()
                result.success(true)
            }
            "unlock" -> {
                // A missing id falls back to an empty string, which is still passed to unlock.
                val achievementId = call.argument<String>("id") ?: ""
                try {
                    TapTapAchievement.unlock(achievementId)
                    result.success(true)
                } catch (e: Exception) {
                    // Achievement failures are reported under the same COMPLIANCE_ERROR code as
                    // the compliance calls below.
                    result.error("COMPLIANCE_ERROR", e.message, null)
                }
            }
            "showAchievements" -> {
                try {
                    TapTapAchievement.showAchievements()
                    result.success(true)
                } catch (e: Exception) {
                    result.error("COMPLIANCE_ERROR", e.message, null)
                }
            }
            "getAgeRange" -> {
                try {
                    result.success(TapTapCompliance.getAgeRange())
                } catch (e: Exception) {
                    result.error("COMPLIANCE_ERROR", e.message, null)
                }
            }
            "getRemainingTime" -> {
                try {
                    result.success(TapTapCompliance.getRemainingTime())
                } catch (e: Exception) {
                    result.error("COMPLIANCE_ERROR", e.message, null)
                }
            }
            "exitCompliance" -> {
                try {
                    TapTapCompliance.exit()
                    result.success(true)
                } catch (e: Exception) {
                    result.error("COMPLIANCE_ERROR", e.message, null)
                }
            }
            "update" -> {
                // The result is answered true as soon as the update check starts; its outcome goes
                // to UpdateCallback, not to this call.
                TapTapUpdate.updateGame(activity, UpdateCallback(activity))
                result.success(true)
            }
            "flavor" -> result.success("taptap")
            "isVIP" -> result.success(false)
            "setUiLanguage" -> {
                // Only the four listed codes are stored. Any other value, or an argument that is
                // not a string, is ignored, yet the call still succeeds with null.
                val raw = call.arguments as? String
                if (raw in listOf("zh", "en", "ja", "ko")) {
                    activity
                        .getSharedPreferences("murdoku_native_ui", Context.MODE_PRIVATE)
                        .edit()
                        .putString("language", raw)
                        .apply()
                }
                result.success(null)
            }
            "initTapSDK" -> {
                // Explicit call arguments win; otherwise the extras saved by an earlier start call
                // are used, and an empty string marks a value as absent. Example: no clientId
                // argument and extras tapClientId "abc" gives clientId "abc".
                val args = activity.bootstrapOptions
                val androidAd = args?.androidAd
                val clientId = call.argument<String>("clientId")
                    ?: androidAd?.extras?.get("tapClientId")
                    ?: ""
                val clientToken = call.argument<String>("clientToken")
                    ?: androidAd?.extras?.get("tapClientToken")
                    ?: ""
                if (clientId.isEmpty() || clientToken.isEmpty()) {
                    result.error(
                        "INIT_ERROR",
                        "tapClientId / tapClientToken 未在 SkeletonBootstrapOptions.androidAd.extras 中提供",
                        null
                    )
                    // Returning here leaves onMethodCall, so the SDK is never initialised without
                    // both credentials.
                    return
                }
                try {
                    // The SDK is fixed to the CN region and Simplified Chinese, and compliance and
                    // achievement options are passed in the same call.
                    TapTapSdk.init(
                        activity.applicationContext,
                        TapTapSdkOptions(
                            clientId,
                            clientToken,
                            regionType = RegionType.CN,
                            indie = false,
                            languageType = TapTapLanguage.ZH_HANS,
                        ),
                        TapTapComplianceOptions(true, false),
                        TapTapAchievementOptions(true)
                    )
                    // The compliance callback is registered only after init returns normally; an
                    // exception from init skips it and reports INIT_ERROR.
                    TapTapCompliance.registerComplianceCallback(ComplianceCallback(activity))
                    result.success(true)
                } catch (e: Exception) {
                    result.error("INIT_ERROR", e.message, null)
                }
            }
            "start" -> {
                // On Android 13 and above, the notification permission is requested without
                // waiting for the user's answer; the rest of start continues at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    activity.requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1001
                    )
                }

                // Arguments that are not a map leave both option groups null.
                val args = call.arguments as? Map<String, Any?>

                // Only string-to-string pairs of extras are kept. The top-level placement ids are
                // added afterwards, so they override extras keys of the same name.
                val androidAd = (args?.get("androidAd") as? Map<String, Any?>)?.let { sub ->
                    SdkBootstrapOptions(
                        appId = sub["appId"] as? String,
                        appKey = sub["appKey"] as? String,
                        extras = LinkedHashMap<String, String>().apply {
                            (sub["extras"] as? Map<String, Any?>)?.forEach { (k, v) ->
                                if (k is String && v is String) put(k, v)
                            }
                            (sub["rewardedPlacementId"] as? String)?.let { put("rewardedPlacementId", it) }
                            (sub["interstitialPlacementId"] as? String)?.let { put("interstitialPlacementId", it) }
                        }
                    )
                }
                // An androidUmeng map without a string appKey yields null, and Umeng setup is then
                // skipped entirely.
                val androidUmeng = (args?.get("androidUmeng") as? Map<String, Any?>)?.let { sub ->
                    UmengOptions(
                        appKey = sub["appKey"] as? String ?: return@let null,
                        channel = sub["channel"] as? String,
                        pushSecret = sub["pushSecret"] as? String
                    )
                }

                // The stored options replace any earlier ones, nulls included, and are what
                // initTapSDK reads later.
                activity.bootstrapOptions = BootstrapOptions(
                    androidAd = androidAd,
                    androidUmeng = androidUmeng
                )

                if (androidUmeng != null) {
                    // A null or blank channel falls back to "taptap".
                    val channel = androidUmeng.channel?.takeIf { it.isNotBlank() } ?: "taptap"
                    UMConfigure.preInit(activity, androidUmeng.appKey, channel)
                    UMConfigure.init(
                        activity,
                        androidUmeng.appKey,
                        channel,
                        UMConfigure.DEVICE_TYPE_PHONE,
                        androidUmeng.pushSecret
                    )
                }

                // started records whether the ad SDK start was scheduled by this call. When it
                // was, this branch does not answer result itself and leaves that to the callback
                // posted below.
                var started = false
                if (androidAd != null) {
                    val appId = androidAd.appId
                    val appKey = androidAd.appKey
                    // Starting the ad SDK needs both appId and appKey non-empty. Without them, the
                    // placement updates below still run.
                    if (!appId.isNullOrEmpty() && !appKey.isNullOrEmpty()) {
                        val context = activity.application

                        val callback = ResultCallback(result, 0)
                        val onInitialized = ServiceFactory(1)

                        // From Android P the process name comes from Application.getProcessName().
                        // Earlier versions look up the running process whose pid matches this one,
                        // and a missing entry counts as not the main process.
                        val isMainProcess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            context.packageName == Application.getProcessName()
                        } else {
                            val manager = context.getSystemService(ActivityManager::class.java)
                            val current = manager?.runningAppProcesses?.firstOrNull {
                                it.pid == Process.myPid()
                            }?.processName
                            current == context.packageName
                        }
                        // The ad SDK is started once, and only from the main process.
                        if (isMainProcess &&
                            appId.isNotEmpty() &&
                            appKey.isNotEmpty() &&
                            AdThreads.initialized.compareAndSet(false, true)
                        ) {
                            // The start work runs on AdThreads.executor, off the calling thread,
                            // and onInitialized is passed as its completion hook.
                            AdThreads.executor.execute(
                                ReportTask(
                                    context = context,
                                    appId = appId,
                                    appKey = appKey,
                                    onDone = onInitialized
                                )
                            )
                            // Posting to the main looper means the callback runs after
                            // onMethodCall returns, not inside it.
                            Handler(Looper.getMainLooper()).post(CallbackRunnable(callback, 2))
                            started = true
                        }
                    }

                    // A non-empty rewarded placement that differs from the current one replaces
                    // adUnitId and drops the cached ad, so the next load uses the new unit. The
                    // same id, or an empty one, keeps the cached ad.
                    LazyFactory.rewardVideoAdManager().let { adsManager ->
                        androidAd.extras["rewardedPlacementId"].let {
                            if (!it.isNullOrEmpty() && it != adsManager.adUnitId) {
                                adsManager.adUnitId = it
                                adsManager.rewardVideoAd = null
                            }
                        }
                    }

                    // The interstitial manager follows the same rule with its own placement key
                    // and cached ad.
                    DebugFlags.interstitialAdManager().let { adsManager ->
                        androidAd.extras["interstitialPlacementId"].let {
                            if (!it.isNullOrEmpty() && it != adsManager.adUnitId) {
                                adsManager.adUnitId = it
                                adsManager.interstitialAd = null
                            }
                        }
                    }
                }

                // Both managers are pointed at this activity on every start, even when no ad
                // options were given.
                LazyFactory.rewardVideoAdManager().activity = activity
                DebugFlags.interstitialAdManager().activity = activity

                // When no SDK start was scheduled, the call succeeds at once and both managers
                // begin loading. That happens when ad options are missing, credentials are empty,
                // the process is not the main one, or the SDK was already initialised.
                if (!started) {
                    result.success(true)
                    LazyFactory.rewardVideoAdManager().load()
                    DebugFlags.interstitialAdManager().load()
                }
            }
            "showRewardedVideo" -> {
                // AdLoadedCallback answers result only on a load error; otherwise one of the two
                // ResultCallback instances, with their own kinds, answers it.
                LazyFactory.rewardVideoAdManager().show(
                    activity,
                    AdLoadedCallback(activity, result),
                    ResultCallback(result, 1),
                    ResultCallback(result, 2)
                )
            }
            "showInterstitialVideo" -> {
                // An empty interstitial unit falls back to the rewarded manager, with different
                // callback kinds than showRewardedVideo uses.
                if (DebugFlags.interstitialAdManager().adUnitId.isNotEmpty()) {
                    val adsManager = DebugFlags.interstitialAdManager()
                    adsManager.activity = activity
                    // The manager keeps callback and completed between calls, so both are set for
                    // this request before showing or loading.
                    adsManager.callback = ValueResultCallback(result, 0)
                    adsManager.completed = false
                    val interstitialAd: ATInterstitial? = adsManager.interstitialAd
                    // A ready ad is shown at once. Otherwise loadPending asks for it to be shown
                    // when the load completes.
                    if (interstitialAd != null && interstitialAd.isAdReady()) {
                        adsManager.interstitialAd?.show(activity)
                        return
                    }
                    adsManager.loadPending = true
                    adsManager.load()
                } else {
                    LazyFactory.rewardVideoAdManager().show(
                        activity,
                        ValueResultCallback(result, 1),
                        ResultCallback(result, 3),
                        ResultCallback(result, 4)
                    )
                }
            }
            else -> result.notImplemented()
        }
    }

    override fun run(view: View): Boolean {
        // target must be an array of classes; the visit result is whatever ViewUtils.b returns for
        // it and this view.
        return ViewUtils.b(target as Array<Class<*>?>, view)
    }

    override fun onCommitContent(
        contentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // Forwards the commit with target cast to View; any other target throws
        // ClassCastException.
        return InputConnectionCompat.a(target as View, contentInfo, flags, opts)
    }


    override fun clear() {
        // Forwards clear with target cast to WebViewFlutterPlugin.
        WebViewFlutterPlugin.a(target as WebViewFlutterPlugin)
    }


    override fun reply(value: Any?) {
        // kind picks which reply interface target is cast to. Any kind not listed is treated as a
        // JavaScript prompt result, and value must then be a String or the cast throws.
        when (kind) {
            6 -> GeneratedAndroidWebView.CustomViewCallbackFlutterApi.a(target as GeneratedAndroidWebView.CustomViewCallbackFlutterApi.Reply<Void?>, value)
            8 -> GeneratedAndroidWebView.DownloadListenerFlutterApi.a(target as GeneratedAndroidWebView.DownloadListenerFlutterApi.Reply<Void?>, value)
            10 -> GeneratedAndroidWebView.FileChooserParamsFlutterApi.a(target as GeneratedAndroidWebView.FileChooserParamsFlutterApi.Reply<Void?>, value)
            11 -> GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.a(target as GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.Reply<Void?>, value)
            13 -> GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.a(target as GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.Reply<Void?>, value)
            15 -> GeneratedAndroidWebView.JavaObjectFlutterApi.a(target as GeneratedAndroidWebView.JavaObjectFlutterApi.Reply<Void?>, value)
            17 -> GeneratedAndroidWebView.JavaScriptChannelFlutterApi.a(target as GeneratedAndroidWebView.JavaScriptChannelFlutterApi.Reply<Void?>, value)
            19 -> GeneratedAndroidWebView.PermissionRequestFlutterApi.a(target as GeneratedAndroidWebView.PermissionRequestFlutterApi.Reply<Void?>, value)
            20 -> GeneratedAndroidWebView.ViewFlutterApi.a(target as GeneratedAndroidWebView.ViewFlutterApi.Reply<Void?>, value)
            else -> WebChromeClientHostApiImpl.WebChromeClientImpl.i(target as JsPromptResult, value as String)
        }
    }

    override fun onMessage(
        message: Any?,
        reply: BasicMessageChannel.Reply<Any?>
    ) {
        // The listed kinds each select one host API. Any other kind is handled as
        // JavaScriptChannelHostApi, so a wrong kind shows up as a ClassCastException.
        when (kind) {
            7 -> GeneratedAndroidWebView.CustomViewCallbackHostApi.a(target as GeneratedAndroidWebView.CustomViewCallbackHostApi, message, reply)
            9 -> GeneratedAndroidWebView.DownloadListenerHostApi.a(target as GeneratedAndroidWebView.DownloadListenerHostApi, message, reply)
            12 -> GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi.a(target as GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi, message, reply)
            14 -> GeneratedAndroidWebView.InstanceManagerHostApi.a(target as GeneratedAndroidWebView.InstanceManagerHostApi, message, reply)
            16 -> GeneratedAndroidWebView.JavaObjectHostApi.a(target as GeneratedAndroidWebView.JavaObjectHostApi, message, reply)
            else -> GeneratedAndroidWebView.JavaScriptChannelHostApi.a(target as GeneratedAndroidWebView.JavaScriptChannelHostApi, message, reply)
        }
    }

    override fun onFinalize(
        identifier: Long
    ) {
        // Here target is the messenger, and identifier names the instance being finalized.
        WebViewFlutterPlugin.c(target as BinaryMessenger, identifier)
    }

    override fun run(callback: MediaController.ControllerCallback) {
        // target must be the MediaController whose callback is being run.
        MediaController.a(target as MediaController, callback)
    }
}
