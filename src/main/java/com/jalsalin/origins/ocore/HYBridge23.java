/*
 * Exposes one JavaScript entry point, Bridge23Call, that routes JSON commands from web content to
 * native handlers. The constructor fills a name-to-method map through JsBridge. Bridge23Call reads
 * the cmd field and dispatches through that map, and commands not in the map go to OriginsBridge.
 * Each handler returns a string. Those that touch the UI or the game lifecycle post their work to
 * the host's UI thread and return an empty string at once. Config flags are kept as strings after
 * readConfig, and test_idx is stored through the host's preferences.
 */
package com.jalsalin.origins.ocore;

import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.jalsalin.origins.BridgeHost;
import com.jalsalin.origins.otools.LogicTools;
import com.jalsalin.origins.outils.CipherUtils;
import com.jalsalin.origins.outils.JsonBundle;
import com.jalsalin.origins.outils.JsBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HYBridge23 {
    /**
     * Serves both as the test= query value in buildResourceUrl and as the default test_idx when no
     * preference is saved.
     */
    private static final String zeroText = "0";
    private static final String clientTypeValue = "100";
    private static final String testIdxKey = "test_idx";
    private static final String packIdValue = "1023";
    /**
     * Returned by getVersionCmds and equal to the command key registered for preloadVideo, so web
     * code gets the key spelled exactly as registered.
     */
    private static final String preloadVideoName = "preloadVedio";
    private static final String channelIdValue = "0";
    /**
     * Encrypted root URL, decrypted again on each use by buildResourceUrl and getRootUrl.
     */
    public static final String cipherKey = "lXi69VUnDwefb0QI7huyBY6ZNAWb/qQnDe57Ws8bZ6Y=";
    private String shenheValue;
    private String maintainValue;
    private String maintainStrValue;
    private Map<String, Method> methodMap;
    private BridgeHost host;

    /**
     * String concatenation turns a null from getString into the text "null", so these fields hold
     * a non-null string after this runs. Until it runs they are null.
     */
    public void readConfig(JsonBundle json, String key) {
        shenheValue = "" + json.getString("shenhe");
        maintainValue = "" + json.getString("maintain");
        maintainStrValue = "" + json.getString("maintainstr");
    }

    public HYBridge23(BridgeHost bridgeHost, int seed) {
        // methodMap and host are assigned only on this branch. The other branch returns with both
        // left null, so Bridge23Call and every host-based handler depend on this branch having
        // run.
        if (LogicTools.GetBoolT_7()) {
            methodMap =
                new HashMap<String, Method>();
            host = bridgeHost;
            registerMethods();
            return;
        }
        LogicTools.Func_1(seed);
        LogicTools.Func_2(seed);
        LogicTools.Func_3(seed);
    }

    // Maps JS command names to handler methods of this class, which are looked up by name.
    private void registerMethods() {
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getVersionName", "getVersionName");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "exitGame", "exitGame");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "playVideo", "playVideo");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getMaintain", "getMaintain");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getVersionCode", "getVersionCode");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getRootUrl", "getRootUrl");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getShenhe", "getShenhe");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getPackId", "getPackId");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getChannelId", "getChannelId");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "reload", "reload");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "restart", "restart");
        // The JS command key differs from the Java method name here: "preloadVedio" dispatches to
        // preloadVideo.
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "preloadVedio", "preloadVideo");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getVersionCmds", "getVersionCmds");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getTestIdx", "getTestIdx");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "setTestIdx", "setTestIdx");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getClientType", "getClientType");
        JsBridge.registerMethod("com.jalsalin.origins.ocore.HYBridge23", methodMap, "getMaintainStr", "getMaintainStr");
    }

    public String buildResourceUrl() {
        String result = "";
        try {
            // Decryption runs on every call because the plain URL is never cached in a field.
            String decryptedKey =
                CipherUtils.decryptBase64Android(cipherKey);
            // The pieces concatenate to "%s?clienttype=%s&channelid=%s&packid=%s&test=0". With a
            // base of B, the result is
            // "B/account/resurl?clienttype=100&channelid=0&packid=1023&test=0".
            String formatTemplate =
                "%s?clienttype=%s&cha" +
                "nnelid=%s&packid=%s&test=" + zeroText;
            // If this check fails, result stays empty and the method returns "".
            if (LogicTools.Get1(1) < 10) {
                String baseUrl = decryptedKey + "/account/resurl";
                result = String.format(formatTemplate, baseUrl,
                              clientTypeValue, channelIdValue,
                              packIdValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the empty default when decryption or formatting
            // throws. It also discards any other throwable raised in the try block.
            return result;
        }
    }

    public String getClientType(JsonBundle json) {
        // The prefix is concatenated ahead of the constant. The getters below use the same form
        // for the other ids and the config fields.
        return LogicTools.GetBlank() + clientTypeValue;
    }

    public String getChannelId(JsonBundle json) {
        return LogicTools.GetBlank() + channelIdValue;
    }

    public String getPackId(JsonBundle json) {
        return LogicTools.GetBlank() + packIdValue;
    }

    public String getShenhe(JsonBundle json) {
        return LogicTools.GetBlank() + shenheValue;
    }

    public String getMaintain(JsonBundle json) {
        return LogicTools.GetBlank() + maintainValue;
    }

    public String getMaintainStr(JsonBundle json) {
        return LogicTools.GetBlank() + maintainStrValue;
    }

    /**
     * Catches Throwable as well as Exception, so any failure, including an Error, yields ""
     * instead of reaching the JavaScript caller.
     */
    public String getRootUrl(JsonBundle json) {
        try {
            return CipherUtils.decryptBase64Android(cipherKey);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Throwable t) {
            return "";
        }
    }

    public String reload(JsonBundle json) {
        // The game reload is posted to the UI thread. The empty string goes back to JS before the
        // reload has happened.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.reloadGame();
            }
        });
        return "";
    }

    /**
     * The save is posted to the UI thread and runs after this returns, so a getTestIdx issued right
     * after may still read the old value.
     */
    public String setTestIdx(JsonBundle json) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.savePreference(testIdxKey, json.getString("testIdx"));
            }
        });
        return "";
    }

    public String getTestIdx(JsonBundle json) {
        // Reads the value synchronously, with "0" when nothing is stored.
        return host.loadPreference(testIdxKey, zeroText);
    }

    /**
     * Performs the same lookup as getTestIdx but takes no JsonBundle, so it does not fit the
     * handler signature registered in registerMethods.
     */
    public String getTestIndex() {
        return host.loadPreference(testIdxKey, zeroText);
    }

    public String exitGame(JsonBundle json) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.Exit();
            }
        });
        return "";
    }

    public String playVideo(JsonBundle json) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The url is read inside the posted task, from the JsonBundle captured when
                // playVideo was called.
                String videoUrl = json.getString("url");
                host.PlayVideo(videoUrl);
            }
        });
        return "";
    }

    public String preloadVideo(JsonBundle json) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String videoUrl = json.getString("url");
                host.preloadVideo(videoUrl);
            }
        });
        return "";
    }

    public String getVersionName(JsonBundle json) {
        PackageManager pm = host.getPackageManager();
        try {
            String packageName = host.getPackageName();
            String version = pm.getPackageInfo(packageName, 0).versionName;
            // String.valueOf turns a null versionName into the text "null". A missing package
            // instead yields "" through the catch below.
            return String.valueOf(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getVersionCode(JsonBundle json) {
        PackageManager pm = host.getPackageManager();
        try {
            String packageName = host.getPackageName();
            // The versionCode int is read from the installed package's info and converted to
            // decimal text, for example 23 becomes "23".
            int version = pm.getPackageInfo(packageName, 0).versionCode;
            return String.valueOf(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String restart(JsonBundle json) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.restartGame();
            }
        });
        return "";
    }

    @JavascriptInterface
    public String Bridge23Call(String data) {
        // The incoming text is merged into a fresh bundle, so no fields carry over between calls.
        JsonBundle json = new JsonBundle();
        json.mergeJson(data);
        JsBridge.logDebug(
            "call to Android Native  Func parms:" + data);
        String cmd = json.getString("cmd");
        // Only commands registered in the constructor go through reflection dispatch. Any other
        // cmd, including a missing one, falls through to OriginsBridge.
        if (methodMap.containsKey(cmd)) {
            return JsBridge.dispatchCommand(this, methodMap, json);
        }
        return OriginsBridge.instance.ToCallFunc(json);
    }

    public String getVersionCmds(JsonBundle json) {
        // The value is a constant and does not depend on the request.
        return preloadVideoName;
    }
}
