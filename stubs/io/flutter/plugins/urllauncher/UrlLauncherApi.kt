// Stand-in for the url_launcher plugin's generated API: only its message codec is reached here.
package io.flutter.plugins.urllauncher

interface UrlLauncherApi {
    companion object {
        /** The codec of the plugin's messages (Java reads it as `Companion.c()`). */
        @get:JvmName("c")
        val codec: MessagesPigeonCodec by lazy { MessagesPigeonCodec() }
    }
}

/** The plugin's message codec; no message passes through it here. */
class MessagesPigeonCodec
