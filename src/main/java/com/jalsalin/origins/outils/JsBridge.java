package com.jalsalin.origins.outils;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/** Maps JS command names to handler methods and posts answers back to the page. */
public class JsBridge {
    private static final String TAG = "JsBridge";
    /** The page's one callback; each post hands it a string. */
    public static final String PAGE_CALLBACK = "Bridge23Callback";

    /** Maps cmd to the public method methodName(JsonBundle) of the class className. */
    public static void registerMethod(String className, Map<String, Method> methodMap, String cmd, String methodName) {
        try {
            methodMap.put(cmd, Class.forName(className).getMethod(methodName, JsonBundle.class));
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no handler " + className + "." + methodName + " for " + cmd, e);
        }
    }

    /** Calls the handler of json's "cmd" on target and returns its answer; an unknown command answers "". */
    public static String dispatchCommand(Object target, Map<String, Method> methodMap, JsonBundle json) {
        String cmd = json.getString("cmd");
        Method method = methodMap.get(cmd);
        if (method == null) {
            logDebug("unknown command: " + cmd);
            return "";
        }
        try {
            return (String) method.invoke(target, json);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "command failed: " + cmd, e);
            return "";
        }
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void postToWebView(JsonBundle json, WebView webView) {
        postToWebView(json.toString(), webView);
    }

    public static void postToWebView(String message, WebView webView) {
        String script = PAGE_CALLBACK + "(" + JSONObject.quote(message) + ")";
        logDebug("post to page: " + script);
        webView.evaluateJavascript(script, null);
    }
}
