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
import com.jalsalin.origins.ocore.X0vxa10m;
import com.jalsalin.origins.outils.JsonBundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The launcher activity: the game's WebView, its two bridges, and a VideoView over the game. */
public class BridgeHost extends Activity {
    private static final String TAG = "BridgeHost";
    /** The name the page calls Bridge23Call under. */
    public static final String JS_INTERFACE = "HYBridge23";
    WebView webView;
    VideoView videoView;
    HYBridge23 bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new HYBridge23(this, 0);
        webView.addJavascriptInterface(bridge, JS_INTERFACE);
        videoView = new VideoView(this);
        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(player -> videoView.setVisibility(View.GONE));
        FrameLayout root = new FrameLayout(this);
        root.addView(webView);
        root.addView(videoView);
        setContentView(root);
        X0vxa10m.instance = new X0vxa10m();
        X0vxa10m.instance.startTracking2(getApplication());
        X0vxa10m.instance.attach(this, webView, savedInstanceState);
        loadGame(bridge.buildResourceUrl());
    }

    /** Off the UI thread, reads the resource answer at url into readConfig and loads the page it names. */
    public void loadGame(final String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                JsonBundle json = new JsonBundle();
                json.mergeJson(body.toString("UTF-8"));
                bridge.readConfig(json, url);
                String page = json.getString("resurl");
                Log.i(TAG, "game page: " + page);
                if (page != null) runOnUiThread(() -> webView.loadUrl(page));
            } catch (IOException e) {
                Log.w(TAG, "game resource not fetched from '" + url + "': " + e);
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        X0vxa10m.instance.onLifecycleEvent("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        X0vxa10m.instance.onLifecycleEvent("onResume");
    }

    @Override
    protected void onPause() {
        X0vxa10m.instance.onLifecycleEvent("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        X0vxa10m.instance.onLifecycleEvent("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        X0vxa10m.instance.onLifecycleEvent("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        X0vxa10m.instance.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        X0vxa10m.instance.handleActivityResult(requestCode, resultCode, data);
    }

    public void reloadGame() {
        webView.reload();
    }

    public void restartGame() {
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
        getSharedPreferences(TAG, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String loadPreference(String key, String defaultValue) {
        return getSharedPreferences(TAG, MODE_PRIVATE).getString(key, defaultValue);
    }

    public void onLoginSucceeded() {
        Log.i(TAG, "login succeeded");
    }
}
