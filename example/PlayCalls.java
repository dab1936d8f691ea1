/*
 * Reads one channel call per script line, sends it straight to the handler MainActivity
 * registered, and prints what comes back. toJava turns the JSON argument text into the maps, lists
 * and plain values the handler expects. settle runs after every line, so replies and calls to Dart
 * that the app makes later on other threads or looper posts print before the next call goes out.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.AdThreads;

import com.tousan.skeleton.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the Dart side. Builds MainActivity under Robolectric, sends each call of the calls
 * file (-Dcalls=...; one `method {json arguments}` a line) to the handler MainActivity registered on
 * its channel, and prints every reply and every call the app makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCalls {
    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Set before any line is sent, so calls the app makes to Dart while answering the very
        // first line are printed too.
        dart.dartListener = (channel, method, arguments) ->
                System.out.println("dart <- " + method + " " + arguments);
        // Calling onMethodCall directly hands the MethodCall over as Java objects, which is why
        // the arguments are converted by toJava first.
        MethodChannel.MethodCallHandler handler = dart.getMethodCallHandler(MainActivity.CHANNEL);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits only at the first run of whitespace, so spaces inside the JSON stay together:
            // `start {"a": 1}` gives method start and argument text {"a": 1}.
            String[] parts = line.split("\\s+", 2);
            // A line with just a method name sends null arguments; nextValue reads one JSON value,
            // so a bare string or number is also accepted.
            Object arguments = parts.length > 1 ? toJava(new JSONTokener(parts[1]).nextValue()) : null;
            System.out.println("> " + line);
            handler.onMethodCall(new MethodCall(parts[0], arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("success: " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println("error: " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    System.out.println("notImplemented");
                }
            });
            settle();
        }
    }

    /** Lets the main looper, the ad thread and background coroutines run until they are quiet. */
    private static void settle() throws Exception {
        // Each of ten rounds drains the main looper, queues an empty task on AdThreads.executor
        // and blocks until it has run, then sleeps 20 ms for coroutine threads; the last idle
        // catches posts made during the final round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdThreads.executor.submit(() -> { }).get();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Recursive: JSONObject.NULL becomes null, objects become LinkedHashMaps in key order, arrays
     * become ArrayLists, and strings, numbers and booleans pass through; {"a":[1,null]} becomes
     * {a=[1, null]}.
     */
    private static Object toJava(Object json) {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return json;
    }
}
