package com.jalsalin.origins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.jalsalin.origins.ocore.HYBridge23;
import com.jalsalin.origins.ocore.X0vxa10m;
import com.jalsalin.origins.otools.Tools;
import com.jalsalin.origins.outils.JsonBundle;
import com.jalsalin.originssdk.third.EnumCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Each job of the two bridges, run as BridgeHost joins them, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BridgeHostTest {
    private BridgeHost host;

    @Before
    public void start() {
        AppsFlyerLib.getInstance().setDebugLog(true);
        host = Robolectric.buildActivity(BridgeHost.class).setup().get();
    }

    private String send(String json) {
        HYBridge23 page = (HYBridge23) Shadows.shadowOf(host.webView).getJavascriptInterface(BridgeHost.JS_INTERFACE);
        String answer = page.Bridge23Call(json);
        idle();
        return answer;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private String posted() {
        return Shadows.shadowOf(host.webView).getLastEvaluatedJavascript();
    }

    private static int logged(String tag, String text) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private static boolean sdkLogged(String text) {
        return logged("originsSdk-stand-in", text) > 0;
    }

    private static boolean fbLogged(String text) {
        return logged("Fb-stand-in", text) > 0;
    }

    /** AppsFlyer sends from its own thread some time later. */
    private static boolean appsFlyerSent(String event) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (logged("AppsFlyer_5.4.3", "sendTrackingWithEvent: " + event) > 0) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void answersAppFactsAndFixedValues() {
        assertEquals("1.0", send("{\"cmd\":\"getVersionName\"}"));
        assertEquals("1", send("{\"cmd\":\"getVersionCode\"}"));
        assertEquals("1023", send("{\"cmd\":\"getPackId\"}"));
        assertEquals("0", send("{\"cmd\":\"getChannelId\"}"));
        assertEquals("100", send("{\"cmd\":\"getClientType\"}"));
        assertEquals("preloadVedio", send("{\"cmd\":\"getVersionCmds\"}"));
        assertEquals("", send("{\"cmd\":\"getRootUrl\"}"));
        assertEquals("", host.bridge.buildResourceUrl());
        assertEquals("", send("{\"cmd\":\"exit\"}"));
        assertEquals("", send("{\"cmd\":\"OnCreateRole\"}"));
    }

    @Test
    public void exitFinishesAndReloadReloads() {
        send("{\"cmd\":\"reload\"}");
        assertEquals(1, Shadows.shadowOf(host.webView).getReloadInvocations());
        send("{\"cmd\":\"exitGame\"}");
        assertTrue(host.isFinishing());
    }

    @Test
    public void restartStartsTheGameAgain() {
        X0vxa10m before = X0vxa10m.instance;
        send("{\"cmd\":\"restart\"}");
        assertNotSame(before, X0vxa10m.instance);
    }

    @Test
    public void playsAndPreloadsVideo() {
        ShadowVideoView video = Shadows.shadowOf(host.videoView);
        send("{\"cmd\":\"preloadVedio\",\"url\":\"http://127.0.0.1/a.mp4\"}");
        assertEquals("http://127.0.0.1/a.mp4", video.getVideoURIString());
        assertEquals(View.GONE, host.videoView.getVisibility());
        send("{\"cmd\":\"playVideo\",\"url\":\"http://127.0.0.1/b.mp4\"}");
        assertEquals("http://127.0.0.1/b.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, host.videoView.getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, host.videoView.getVisibility());
    }

    @Test
    public void savesTheTestIndex() {
        assertEquals("0", send("{\"cmd\":\"getTestIdx\"}"));
        send("{\"cmd\":\"setTestIdx\",\"testIdx\":\"4\"}");
        assertEquals("4", send("{\"cmd\":\"getTestIdx\"}"));
        assertEquals("4", host.bridge.getTestIndex());
    }

    @Test
    public void loadsTheGameFromTheResourceAnswer() throws Exception {
        assertEquals("null", send("{\"cmd\":\"getShenhe\"}"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "{\"shenhe\":\"1\",\"maintain\":\"0\",\"maintainstr\":\"back soon\",\"resurl\":\"http://127.0.0.1/game.html\"}"
            .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            host.loadGame("http://127.0.0.1:" + server.getAddress().getPort() + "/account/resurl");
            ShadowWebView web = Shadows.shadowOf(host.webView);
            for (int i = 0; i < 50 && web.getLastLoadedUrl() == null; i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals("http://127.0.0.1/game.html", web.getLastLoadedUrl());
        } finally {
            server.stop(0);
        }
        assertEquals("1", send("{\"cmd\":\"getShenhe\"}"));
        assertEquals("0", send("{\"cmd\":\"getMaintain\"}"));
        assertEquals("back soon", send("{\"cmd\":\"getMaintainStr\"}"));
    }

    @Test
    public void logsInAndOut() {
        send("{\"cmd\":\"login\"}");
        assertTrue(posted().contains("\\\"cmd\\\":\\\"onLoginSuccess\\\""));
        assertTrue(posted().contains("\\\"plat_uid\\\":\\\"guest-"));
        assertTrue(posted().contains("\\\"isBindAccount\\\":\\\"0\\\""));
        assertEquals(1, logged("BridgeHost", "login succeeded"));
        send("{\"cmd\":\"logout\"}");
        assertEquals("Bridge23Callback(\"{\\\"cmd\\\":\\\"onLoginOut\\\"}\")", posted());
    }

    @Test
    public void paysWithTheOrderParameters() {
        String order = "\"goods_id\":\"g1\",\"goods_name\":\"Gems\",\"role_id\":\"r1\",\"role_level\":\"12\","
            + "\"server_id\":\"7\",\"ext\":\"order-1\",\"notify_cp_url\":\"http://127.0.0.1/n\",\"role_vip\":\"2\"}";
        send("{\"cmd\":\"doPay\"," + order);
        send("{\"cmd\":\"doThirdPay\"," + order);
        assertTrue(sdkLogged("cpGooglepay {"));
        assertTrue(sdkLogged("cpOfficialpay {"));
        for (String pair : new String[] {"goods_id=g1", "goods_name=Gems", "role_id=r1", "role_level=12",
                "server_id=7", "pay_description=order-1", "notify_cp_url=http://127.0.0.1/n", "role_vip=2",
                "goods_type=inapp"}) {
            assertEquals(pair, 2, logged("originsSdk-stand-in", pair));
        }
    }

    @Test
    public void bindsTheAccount() {
        send("{\"cmd\":\"doBindAccount\",\"type\":\"email\"}");
        assertTrue(sdkLogged("bindingUser email"));
        assertTrue(posted().contains("\\\"cmd\\\":\\\"onBindAccount\\\""));
        assertTrue(posted().contains("\\\"isBindAccount\\\":\\\"1\\\""));
        JsonBundle bundle = new JsonBundle();
        bundle.mergeJson("{\"type\":\"guest\"}");
        X0vxa10m.instance.bindAccountWithNotice(bundle);
        idle();
        assertEquals("Bridge23Callback(\"bindSuccess\")", posted());
    }

    @Test
    public void opensTheUserCentreAndSetsTheRole() {
        send("{\"cmd\":\"doOpenCenter\"}");
        assertTrue(sdkLogged("openUCenter"));
        send("{\"cmd\":\"onEnterGame\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"7\",\"roleLvl\":12}");
        assertTrue(sdkLogged("setRoleMessage {role_id=r1, role_level=12, role_name=Hero, server_id=7}"));
    }

    @Test
    public void sendsGameEventsToFacebookAndAppsFlyer() throws Exception {
        send("{\"cmd\":\"onRoleLvlUp\",\"level\":5}");
        assertTrue(fbLogged("loggerLevel 5"));
        send("{\"cmd\":\"onTutorial\"}");
        assertTrue(fbLogged("loggerTutorial"));
        send("{\"cmd\":\"doFeed\",\"url\":\"http://127.0.0.1/f\"}");
        assertTrue(fbLogged("feed {Url=http://127.0.0.1/f}"));
        send("{\"cmd\":\"onRechargeSuccess\",\"cost\":9.99,\"currency\":\"USD\",\"goods_name\":\"Gems\"}");
        assertTrue(fbLogged("logPurchase 9.99 USD"));
        assertTrue(appsFlyerSent("purchase"));
    }

    @Test
    public void routesCustomEventsByMarket() throws Exception {
        send("{\"cmd\":\"onCustomEvent\",\"event\":\"to_fb\",\"market\":\"FB\"}");
        send("{\"cmd\":\"onCustomEvent\",\"event\":\"to_af\",\"market\":\"AF\"}");
        send("{\"cmd\":\"onCustomEvent\",\"event\":\"dropped\",\"market\":\"fb\"}");
        assertTrue(fbLogged("logEvent to_fb"));
        assertTrue(appsFlyerSent("to_af"));
        assertFalse(fbLogged("to_af"));
        assertFalse(fbLogged("dropped"));
        assertEquals(0, logged("JsBridge", "Trigger AppsFlyer :to_fb"));
        assertEquals(0, logged("JsBridge", "Trigger AppsFlyer :dropped"));
    }

    @Test
    public void sendsInstallEventsOnTheFirstLaunchOnly() throws Exception {
        assertEquals(1, logged("Fb-stand-in", "logEvent app_install"));
        assertTrue(appsFlyerSent("af_app_install"));
        Robolectric.buildActivity(BridgeHost.class).setup();
        assertEquals(1, logged("Fb-stand-in", "logEvent app_install"));
        assertEquals(1, logged("JsBridge", "Trigger AppsFlyer :af_app_install"));
        assertEquals(2, logged("Fb-stand-in", "logEvent app_open"));
        assertEquals(2, logged("JsBridge", "Trigger AppsFlyer :af_app_open"));
    }

    @Test
    public void forwardsTrackingLifecycleStateAndResults() {
        assertEquals(Tools.AF_DEV_KEY(), AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        assertTrue(sdkLogged("onStart"));
        assertTrue(sdkLogged("onResume"));
        host.onActivityResult(EnumCode.RC_SIGN_IN, EnumCode.RESULT_OK, new Intent());
        assertTrue(sdkLogged("onActivityResult 9001 -1"));
        Robolectric.buildActivity(BridgeHost.class).setup().pause().stop().saveInstanceState(new Bundle());
        assertTrue(sdkLogged("onPause"));
        assertTrue(sdkLogged("onStop"));
        assertTrue(sdkLogged("onSaveInstanceState"));
    }

    @Test
    public void unknownOrBrokenCommandsAnswerEmpty() {
        assertEquals("", send("{\"cmd\":\"noSuchCommand\"}"));
        assertEquals(1, logged("JsBridge", "unknown command: noSuchCommand"));
        assertEquals("", send("not json"));
    }

    @Test
    public void jsonBundleReadsMissingKeysAsNullOrZero() {
        JsonBundle bundle = new JsonBundle();
        bundle.mergeJson("{\"a\":\"1\"}");
        bundle.mergeJson("not json");
        assertEquals("{\"a\":\"1\"}", bundle.toString());
        assertNull(bundle.getString("b"));
        assertNull(bundle.readString("b"));
        assertEquals(0, bundle.readInt("b"));
        assertEquals(0.0, bundle.readDouble("b"), 0);
    }
}
