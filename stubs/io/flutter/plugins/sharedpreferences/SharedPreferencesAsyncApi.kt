// Stand-in for the shared_preferences plugin's generated API: only its message codec is reached here.
package io.flutter.plugins.sharedpreferences

interface SharedPreferencesAsyncApi {
    companion object {
        /** The codec of the plugin's messages (Java reads it as `Companion.h()`). */
        @get:JvmName("h")
        val codec: MessagesAsyncPigeonCodec by lazy { MessagesAsyncPigeonCodec() }
    }
}

/** The plugin's message codec; no message passes through it here. */
class MessagesAsyncPigeonCodec
