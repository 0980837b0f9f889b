// Stand-in for the publisher SDK's Facebook front, not rebuilt: each call logs, and feed answers that
// no Facebook app is installed.
package com.jalsalin.originssdk.third.facebook;

import android.util.Log;

import com.jalsalin.originssdk.third.EnumCode;

import java.util.Map;

public class Fb {
    private static final Fb INSTANCE = new Fb();

    public interface FeedCallback {
        void onFeedResult(int result);
    }

    public static Fb getInstance() {
        return INSTANCE;
    }

    private static void log(String call) {
        Log.i("Fb-stand-in", call);
    }

    public void logEvent(String event) { log("logEvent " + event); }
    public void loggerLevel(int level) { log("loggerLevel " + level); }
    public void loggerTutorial() { log("loggerTutorial"); }
    public void logPurchase(double amount, String currency) { log("logPurchase " + amount + " " + currency); }

    public void feed(Map<String, String> params, FeedCallback callback) {
        log("feed " + params);
        callback.onFeedResult(EnumCode.FB_CODE_FB_UNINSTALL);
    }
}
