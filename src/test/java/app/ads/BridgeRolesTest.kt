/*
 * Checks that BridgeCallAdapter takes a different role depending on the object it wraps and the
 * integer kind it is given. As a reply it answers a waiting Flutter reply or confirms a JavaScript
 * prompt. As a message handler it unpacks the message arguments, calls a host API and replies.
 * With other targets it checks a view against classes, hands committed content to a view, empties
 * the plugin's instance map, sends a dispose call to Dart or runs a controller callback. Kind 0
 * appears in most of these roles, so the target's type, not the number alone, selects what the
 * adapter does.
 */
package app.ads

import android.content.ClipDescription
import android.net.Uri
import android.view.ContentInfo
import android.view.View
import android.webkit.JsPromptResult
import android.widget.TextView
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media2.session.MediaController
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView as G
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BridgeRolesTest {
    /**
     * Waiting implements every Reply interface used here, so one counter shows whether the adapter
     * answered, whichever interface the kind selects.
     */
    private class Waiting : G.CustomViewCallbackFlutterApi.Reply<Void?>, G.DownloadListenerFlutterApi.Reply<Void?>,
        G.FileChooserParamsFlutterApi.Reply<Void?>, G.GeolocationPermissionsCallbackFlutterApi.Reply<Void?>,
        G.HttpAuthHandlerFlutterApi.Reply<Void?>, G.JavaObjectFlutterApi.Reply<Void?>,
        G.JavaScriptChannelFlutterApi.Reply<Void?>, G.PermissionRequestFlutterApi.Reply<Void?>,
        G.ViewFlutterApi.Reply<Void?> {
        var answers = 0
        override fun reply(reply: Void?) {
            answers++
        }
    }

    /**
     * Api logs each host call as a string that carries its arguments, so a test can see both which
     * method the adapter chose and how it unpacked the argument list. The two create overloads
     * differ in arity and are logged under different words.
     */
    private class Api : G.CustomViewCallbackHostApi, G.DownloadListenerHostApi, G.GeolocationPermissionsCallbackHostApi,
        G.InstanceManagerHostApi, G.JavaObjectHostApi, G.JavaScriptChannelHostApi {
        val calls = mutableListOf<String>()
        override fun onCustomViewHidden(identifier: Long) { calls += "hidden $identifier" }
        override fun create(instanceId: Long) { calls += "download $instanceId" }
        override fun invoke(instanceId: Long, origin: String, allow: Boolean, retain: Boolean) {
            calls += "geo $instanceId $origin $allow $retain"
        }
        override fun clear() { calls += "clear" }
        override fun dispose(identifier: Long) { calls += "dispose $identifier" }
        override fun create(instanceId: Long, channelName: String) { calls += "channel $instanceId $channelName" }
    }

    @Test
    fun replyKindsAnswerTheWaitingReplyElseConfirmThePrompt() {
        // Each listed kind must answer the waiting reply exactly once and disregard the string
        // passed to reply.
        for (kind in listOf(6, 8, 10, 11, 13, 15, 17, 19, 20)) {
            val waiting = Waiting()
            BridgeCallAdapter(waiting, kind).reply("ignored")
            assertEquals("kind $kind", 1, waiting.answers)
        }
        // With a JsPromptResult, kind 0 confirms the prompt with the given text instead.
        val prompt = JsPromptResult {}
        BridgeCallAdapter(prompt, 0).reply("typed")
        assertTrue(prompt.result)
        assertEquals("typed", prompt.stringResult)
    }

    @Test
    fun messageKindsCallTheApiWithTheArgumentsAndReply() {
        // Each case pairs a kind and a message argument with the call it should produce. Kind 9
        // gets an Int 2, yet create takes a Long, so the adapter must widen the number. Kind 14
        // gets a null message because clear takes no arguments.
        val cases = listOf(
            7 to listOf(1L) to "hidden 1",
            9 to listOf(2) to "download 2",
            12 to listOf(3L, "https://a.test", true, false) to "geo 3 https://a.test true false",
            14 to null to "clear",
            16 to listOf(5L) to "dispose 5",
            0 to listOf(6L, "bridge") to "channel 6 bridge",
        )
        for ((input, expected) in cases) {
            val api = Api()
            val replies = mutableListOf<Any?>()
            // A fresh Api and reply list per case keep one case's calls from showing up in the
            // next.
            BridgeCallAdapter(api, input.first).onMessage(input.second) { replies += it }
            assertEquals(listOf(expected), api.calls)
            // Every call must reply exactly once, with a list that holds only null.
            assertEquals(listOf(listOf(null)), replies)
        }
    }

    @Test
    fun viewContentPluginDisposeAndControllerRoles() {
        val context = RuntimeEnvironment.getApplication()
        val types = arrayOf<Class<*>?>(TextView::class.java)
        // An array of classes with kind 0 tests whether a view is an instance of one of them: a
        // TextView passes and a plain View does not.
        assertTrue(BridgeCallAdapter(types, 0).run(TextView(context)))
        assertFalse(BridgeCallAdapter(types, 0).run(View(context)))

        val view = View(context)
        var received: ContentInfo? = null
        // The listener returns null, which on Android means it consumed all of the content, so
        // onCommitContent is expected to return true.
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, payload -> received = payload; null }
        val uri = Uri.parse("content://media.test/img/1")
        val info = InputContentInfoCompat(uri, ClipDescription("img", arrayOf("image/png")), null)
        assertTrue(BridgeCallAdapter(view, 0).onCommitContent(info, 0, null))
        assertEquals(uri, received!!.clip.getItemAt(0).uri)

        val plugin = WebViewFlutterPlugin()
        // A pre-filled entry makes it visible that clear empties the plugin's instance map.
        plugin.instances[1L] = Any()
        BridgeCallAdapter(plugin, 0).clear()
        assertTrue(plugin.instances.isEmpty())

        val messenger = DartExecutor()
        val toDart = mutableListOf<Any?>()
        // Wrapping the messenger, the adapter must send a "dispose" call to Dart that carries the
        // finalized identifier.
        messenger.dartListener = DartExecutor.DartListener { _, method, arguments -> toDart.add(listOf(method, arguments)) }
        BridgeCallAdapter(messenger, 0).onFinalize(42L)
        assertEquals(listOf(listOf("dispose", 42L)), toDart)

        val controller = MediaController()
        var told: MediaController? = null
        // Wrapping the controller, the adapter runs a callback by telling it that this same
        // controller disconnected.
        BridgeCallAdapter(controller, 0).run(object : MediaController.ControllerCallback() {
            override fun onDisconnected(controller: MediaController) { told = controller }
        })
        assertSame(controller, told)
    }
}
