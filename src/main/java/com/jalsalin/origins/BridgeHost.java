/*
 * Hosts the game in a WebView that exposes an HYBridge23 object to the page, with a VideoView
 * above it that stays hidden until a video plays. onCreate builds the views, sets a fresh
 * OriginsBridge.instance, starts AppsFlyer and attaches that instance before it fetches the game
 * config off the UI thread. Later lifecycle callbacks and activity results reach the SDK through
 * that static instance.
 */
package com.jalsalin.origins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jalsalin.origins.ocore.HYBridge23;
import com.jalsalin.origins.ocore.OriginsBridge;
import com.jalsalin.origins.outils.JsonBundle;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The launcher activity: the game's WebView with both bridges, and a VideoView over it. */
public class BridgeHost extends Activity {
    /**
     * Serves as both the log tag and the preferences file name, so renaming it drops stored values
     * such as the first-launch marker.
     */
    private static final String TAG = "BridgeHost";
    WebView webView;
    VideoView videoView;
    HYBridge23 bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new HYBridge23(this, 0);
        // The page reaches the bridge under this global name, and the test looks the interface up
        // by the same string.
        webView.addJavascriptInterface(bridge, "HYBridge23");
        videoView = new VideoView(this);
        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(player -> videoView.setVisibility(View.GONE));
        FrameLayout root = new FrameLayout(this);
        root.addView(webView);
        // Added second, so the FrameLayout draws the video over the WebView.
        root.addView(videoView);
        setContentView(root);
        // A new instance is made on each onCreate, so after recreate the lifecycle forwards below
        // reach the newest activity's bridge.
        OriginsBridge.instance = new OriginsBridge();
        OriginsBridge.instance.startTracking2(getApplication());
        OriginsBridge.instance.attach(this, webView, savedInstanceState);
        // An empty URL makes new URL throw, which loadGame only logs, so no page loads.
        loadGame(bridge.buildResourceUrl());
    }

    /** Off the UI thread, hands the JSON answer at url to readConfig and loads the page it names. */
    public void loadGame(String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                JsonBundle json = new JsonBundle();
                // The \A delimiter makes the whole stream one token; an empty body makes next
                // throw, and the catch below handles it.
                json.mergeJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // Runs before the page loads, so the page's later config queries see the fetched
                // values.
                bridge.readConfig(json, url);
                String page = json.getString("resurl");
                // WebView calls must run on the UI thread; a missing resurl keeps the current
                // page.
                if (page != null) runOnUiThread(() -> webView.loadUrl(page));
            } catch (Exception e) {
                Log.w(TAG, "game resource not fetched from '" + url + "': " + e);
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        OriginsBridge.instance.onLifecycleEvent("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        OriginsBridge.instance.onLifecycleEvent("onResume");
    }

    @Override
    protected void onPause() {
        OriginsBridge.instance.onLifecycleEvent("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        OriginsBridge.instance.onLifecycleEvent("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        OriginsBridge.instance.onLifecycleEvent("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        OriginsBridge.instance.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OriginsBridge.instance.handleActivityResult(requestCode, resultCode, data);
    }

    public void reloadGame() {
        webView.reload();
    }

    public void restartGame() {
        // recreate rebuilds the activity, giving a new WebView, bridge and OriginsBridge.instance.
        recreate();
    }

    public void Exit() {
        finish();
    }

    public void PlayVideo(String url) {
        preloadVideo(url);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
    }

    public void preloadVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    public void savePreference(String key, String value) {
        // apply writes to disk in the background, while loadPreference sees the new value at once.
        getSharedPreferences(TAG, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String loadPreference(String key, String defaultValue) {
        return getSharedPreferences(TAG, MODE_PRIVATE).getString(key, defaultValue);
    }

    public void onLoginSucceeded() {
        Log.i(TAG, "login succeeded");
    }
}
