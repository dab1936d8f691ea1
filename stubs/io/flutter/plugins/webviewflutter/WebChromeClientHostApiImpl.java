// Stand-in for the webview plugin's WebChromeClient host: only its JS-prompt answer is used here.
package io.flutter.plugins.webviewflutter;

import android.webkit.JsPromptResult;

public final class WebChromeClientHostApiImpl {
    public static final class WebChromeClientImpl {
        /** Confirms the prompt with the value Dart gave. */
        public static void i(JsPromptResult result, String value) {
            result.confirm(value);
        }
    }
}
