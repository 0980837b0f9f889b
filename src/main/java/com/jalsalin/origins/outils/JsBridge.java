/*
 * Keeps a command-to-method map filled by reflection, dispatches a JsonBundle to the handler its
 * "cmd" names, and posts strings back to the page by evaluating a call to Bridge23Callback.
 */
package com.jalsalin.origins.outils;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/** Maps JS commands to handler methods and posts back to the page's one callback, Bridge23Callback. */
public class JsBridge {
    public static void registerMethod(String className, Map<String, Method> methodMap, String cmd, String methodName) {
        try {
            // Handlers must be public and take one JsonBundle; a missing one is logged and its
            // command stays unmapped.
            methodMap.put(cmd, Class.forName(className).getMethod(methodName, JsonBundle.class));
        } catch (ReflectiveOperationException e) {
            Log.e("JsBridge", "no handler for " + cmd, e);
        }
    }

    /** Calls the handler of json's "cmd"; an unknown command answers "". */
    public static String dispatchCommand(Object target, Map<String, Method> methodMap, JsonBundle json) {
        String cmd = json.getString("cmd");
        Method method = methodMap.get(cmd);
        if (method == null) {
            logDebug("unknown command: " + cmd);
            return "";
        }
        try {
            // A handler that returns null, as onRoleLvlUp does, passes null straight back.
            return (String) method.invoke(target, json);
        } catch (ReflectiveOperationException e) {
            Log.e("JsBridge", "command failed: " + cmd, e);
            return "";
        }
    }

    public static void logDebug(String message) {
        Log.d("JsBridge", message);
    }

    public static void postToWebView(JsonBundle json, WebView webView) {
        postToWebView(json.toString(), webView);
    }

    public static void postToWebView(String message, WebView webView) {
        // JSONObject.quote escapes the message as a JS string literal, so a JSON text arrives as
        // one string argument.
        String script = "Bridge23Callback(" + JSONObject.quote(message) + ")";
        logDebug("post to page: " + script);
        webView.evaluateJavascript(script, null);
    }
}
