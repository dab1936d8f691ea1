/*
 * Test harness for the channel: Bridge builds one activity, records each call the app makes to
 * Dart in toDart as method and arguments, and calls the registered handler directly. Reply
 * collects every answer in a list, with errors and notImplemented as marker strings, so a test can
 * see a result answered twice or not at all.
 */
package app.ads

import android.os.Looper
import com.tousan.skeleton.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side against a MainActivity built the way the app starts it. */
class Bridge {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val toDart = mutableListOf<Pair<String, Any?>>()

    init {
        // Set in init, right after setup, so calls to Dart made while answering later calls are
        // caught; calls made during setup are not.
        activity.flutterEngine.dartExecutor.dartListener =
            DartExecutor.DartListener { _, method, arguments -> toDart += method to arguments }
    }

    /** Sends one call; the reply list is filled as the app answers (settle lets async work run). */
    fun call(method: String, arguments: Any? = null, settle: Boolean = true): Reply {
        val reply = Reply()
        // The !! fails at once if MainActivity registered no handler on the channel.
        activity.flutterEngine.dartExecutor.getMethodCallHandler(MainActivity.CHANNEL)!!
            .onMethodCall(MethodCall(method, arguments), reply)
        if (settle) settle()
        return reply
    }
}

class Reply : MethodChannel.Result {
    val replies = mutableListOf<Any?>()

    override fun success(result: Any?) {
        replies += result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // Only the code is kept, as in "error:LOGIN_CANCELED"; the message and details are
        // dropped.
        replies += "error:$errorCode"
    }

    override fun notImplemented() {
        replies += "notImplemented"
    }
}

fun settle() {
    // Ten rounds of draining the main looper, waiting for an empty task on AdThreads.executor and
    // pausing 20 ms let work that hops between threads finish; the last idle catches posts from
    // the final round.
    repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        AdThreads.executor.submit {}.get()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
