// Stand-in for the webview plugin's generated Dart<->Java glue: the FlutterApis' answers to the
// Java side's waiting replies, and the HostApis' message handlers that call the Java api.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public final class GeneratedAndroidWebView {
    /** A HostApi message carries the api method's arguments as a list. */
    private static long id(Object message, int index) {
        return ((Number) ((List<?>) message).get(index)).longValue();
    }

    /** Tells Dart the api method is done: the reply is a list holding the (void) result. */
    private static void done(BasicMessageChannel.Reply<Object> reply) {
        reply.reply(Collections.singletonList(null));
    }

    public static final class CustomViewCallbackFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        /** Dart answered: the waiting reply gets its (void) answer. */
        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class DownloadListenerFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class FileChooserParamsFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class GeolocationPermissionsCallbackFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class HttpAuthHandlerFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class JavaObjectFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class JavaScriptChannelFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class PermissionRequestFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class ViewFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void a(Reply<Void> reply, Object channelReply) {
            reply.reply(null);
        }
    }

    public static final class WebChromeClientFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }
    }

    public interface CustomViewCallbackHostApi {
        void onCustomViewHidden(long identifier);

        static void a(CustomViewCallbackHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            // An exception from the api call leaves this method without a reply; the plugin's
            // generated handlers catch it and reply with a wrapped error instead.
            api.onCustomViewHidden(id(message, 0));
            done(reply);
        }
    }

    public interface DownloadListenerHostApi {
        void create(long instanceId);

        static void a(DownloadListenerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.create(id(message, 0));
            done(reply);
        }
    }

    public interface GeolocationPermissionsCallbackHostApi {
        void invoke(long instanceId, String origin, boolean allow, boolean retain);

        static void a(GeolocationPermissionsCallbackHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.invoke(id(message, 0), (String) args.get(1), (Boolean) args.get(2), (Boolean) args.get(3));
            done(reply);
        }
    }

    public interface InstanceManagerHostApi {
        void clear();

        static void a(InstanceManagerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.clear();
            done(reply);
        }
    }

    public interface JavaObjectHostApi {
        void dispose(long identifier);

        static void a(JavaObjectHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.dispose(id(message, 0));
            done(reply);
        }
    }

    public interface JavaScriptChannelHostApi {
        void create(long instanceId, String channelName);

        static void a(JavaScriptChannelHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.create(id(message, 0), (String) ((List<?>) message).get(1));
            done(reply);
        }
    }
}
