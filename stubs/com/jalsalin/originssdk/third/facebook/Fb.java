// Stand-in for the publisher SDK's Facebook front: Facebook is not rebuilt, each call only logs,
// and feed answers that no Facebook app is installed.
package com.jalsalin.originssdk.third.facebook;

import android.util.Log;

import com.jalsalin.originssdk.third.EnumCode;

import java.util.Map;

public class Fb {
    private static final String TAG = "Fb-stand-in";
    private static final Fb INSTANCE = new Fb();

    public interface FeedCallback {
        void onFeedResult(int result);
    }

    public static Fb getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public void loggerLevel(int level) {
        Log.i(TAG, "loggerLevel " + level);
    }

    public void loggerTutorial() {
        Log.i(TAG, "loggerTutorial");
    }

    public void logPurchase(double amount, String currency) {
        Log.i(TAG, "logPurchase " + amount + " " + currency);
    }

    public void feed(Map<String, String> params, FeedCallback callback) {
        Log.i(TAG, "feed " + params);
        callback.onFeedResult(EnumCode.FB_CODE_FB_UNINSTALL);
    }
}
