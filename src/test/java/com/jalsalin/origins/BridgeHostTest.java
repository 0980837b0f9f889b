/*
 * Drives the app through the same entry point the page uses. Each test builds a BridgeHost under
 * Robolectric, sends JSON commands to its HYBridge23 interface and runs the main looper. It then
 * checks the WebView and VideoView shadows, the text posted to Bridge23Callback, or log lines from
 * the SDK, Facebook and AppsFlyer. Log counts stand for calls, so these assertions depend on the
 * exact wording each component logs.
 */
package com.jalsalin.origins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.jalsalin.origins.ocore.HYBridge23;
import com.jalsalin.origins.ocore.OriginsBridge;
import com.jalsalin.origins.outils.JsonBundle;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;

/** The commands of both bridges, run as BridgeHost joins them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BridgeHostTest {
    private BridgeHost host;
    private ShadowWebView web;

    @Before
    public void start() {
        AppsFlyerLib.getInstance().setDebugLog(true);
        // setup runs create, start and resume, so the launch events are already logged before any
        // test body runs.
        host = Robolectric.buildActivity(BridgeHost.class).setup().get();
        web = shadowOf(host.webView);
    }

    /** Sends json, written with ' for ", to the page's interface and runs the UI thread. */
    private String send(String json) {
        // Idling the main looper runs any work the handlers posted to it before the caller
        // inspects the results.
        String answer = ((HYBridge23) web.getJavascriptInterface("HYBridge23")).Bridge23Call(json.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** The last post to the page, its escaped " read as '. */
    private String posted() {
        // The evaluated script carries quotes escaped by JSONObject.quote; turning them into '
        // lets the assertions match plain text.
        return web.getLastEvaluatedJavascript().replace("\\\"", "'");
    }

    /** How many lines under tag hold text; AppsFlyer's come from its own thread, so they are waited for. */
    private static long logged(String tag, String text) throws InterruptedException {
        // Only AppsFlyer tags are polled, up to 50 times at 100 ms, or about five seconds; other
        // tags are counted at once.
        for (int i = 0; i < 50 && tag.startsWith("AppsFlyer") && count(tag, text) == 0; i++) Thread.sleep(100);
        return count(tag, text);
    }

    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void answersInTurn() {
        // Pairs of command and expected answer. A command holding ',' adds a field, so setTestIdx
        // is sent as {'cmd':'setTestIdx','testIdx':'4'}.
        String[] turns = {"getVersionName", "1.0", "getVersionCode", "1", "getPackId", "1023", "getChannelId", "0",
            "getClientType", "100", "getVersionCmds", "preloadVedio", "getRootUrl", "", "exit", "", "OnCreateRole",
            "", "getTestIdx", "0", "setTestIdx','testIdx':'4", "", "getTestIdx", "4", "noSuchCommand", "",
            "getShenhe", "null"};
        for (int i = 0; i < turns.length; i += 2) {
            // Answers are compared in order, so setTestIdx must run before the second getTestIdx,
            // which then reads 4.
            assertEquals(turns[i], turns[i + 1], send("{'cmd':'" + turns[i] + "'}"));
        }
        assertEquals("", send("not json"));
        assertEquals("4", host.bridge.getTestIndex());
        // buildResourceUrl answers empty here, so the fetch in onCreate fails at new URL and loads
        // nothing.
        assertEquals("", host.bridge.buildResourceUrl());
    }

    @Test
    public void drivesTheHost() {
        send("{'cmd':'reload'}");
        assertEquals(1, web.getReloadInvocations());
        ShadowVideoView video = shadowOf(host.videoView);
        send("{'cmd':'preloadVedio','url':'a.mp4'}");
        assertEquals("a.mp4", video.getVideoURIString());
        assertEquals(View.GONE, host.videoView.getVisibility());
        send("{'cmd':'playVideo','url':'b.mp4'}");
        assertEquals("b.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, host.videoView.getVisibility());
        // Firing the completion listener by hand checks that a finished video hides itself again.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, host.videoView.getVisibility());
        OriginsBridge before = OriginsBridge.instance;
        // restart recreates the activity, which replaces the static bridge instance.
        send("{'cmd':'restart'}");
        assertNotSame(before, OriginsBridge.instance);
        send("{'cmd':'exitGame'}");
        assertTrue(host.isFinishing());
    }

    @Test
    public void loadsTheGameTheResourceAnswerNames() throws Exception {
        // A local server returns a config whose resurl the WebView should load and whose other
        // fields the page can query afterwards.
        byte[] body = "{'shenhe':'1','maintain':'0','maintainstr':'soon','resurl':'http://127.0.0.1/g'}"
            .replace('\'', '"').getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host.loadGame("http://127.0.0.1:" + server.getAddress().getPort() + "/res");
        // loadGame fetches on its own thread, so the loop idles the main looper until the posted
        // loadUrl runs or five seconds pass.
        for (int i = 0; i < 50 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals("http://127.0.0.1/g", web.getLastLoadedUrl());
        assertEquals("1", send("{'cmd':'getShenhe'}"));
        assertEquals("0", send("{'cmd':'getMaintain'}"));
        assertEquals("soon", send("{'cmd':'getMaintainStr'}"));
    }

    @Test
    public void signsInBindsAndSignsOut() throws Exception {
        send("{'cmd':'login'}");
        // The login reply posts onLoginSuccess with the user fields, and the pattern expects a
        // guest uid and an unbound account at first.
        assertTrue(posted(), posted().matches(".*'onLoginSuccess'.*'plat_uid':'guest-.*'isBindAccount':'0'.*"));
        assertEquals(1, logged("BridgeHost", "login succeeded"));
        send("{'cmd':'doBindAccount','type':'email'}");
        assertTrue(posted(), posted().matches(".*'onBindAccount'.*'isBindAccount':'1'.*"));
        JsonBundle bundle = new JsonBundle();
        bundle.mergeJson("{}");
        OriginsBridge.instance.bindAccountWithNotice(bundle);
        send("{'cmd':'doOpenCenter'}");
        // doOpenCenter posts nothing to the page, so the last post is still the bindSuccess
        // message.
        assertEquals("Bridge23Callback(\"bindSuccess\")", posted());
        assertEquals(1, logged("originsSdk-stand-in", "openUCenter"));
        send("{'cmd':'logout'}");
        // LogicTools.Get1 returns 1, so 1 < 1 is false and notifyLoginOut posts just the cmd
        // field.
        assertEquals("Bridge23Callback(\"{'cmd':'onLoginOut'}\")", posted());
    }

    @Test
    public void paysWithTheOrderParameters() throws Exception {
        // One order body is shared by both pay commands, and it closes the cmd string it is
        // appended to.
        String order = "','goods_id':'g','goods_name':'Gems','role_id':'r','role_level':'12','server_id':'7',"
            + "'ext':'o-1','notify_cp_url':'n','role_vip':'2'}";
        send("{'cmd':'doPay" + order);
        send("{'cmd':'doThirdPay" + order);
        assertEquals(1, logged("originsSdk-stand-in", "cpGooglepay {"));
        assertEquals(1, logged("originsSdk-stand-in", "cpOfficialpay {"));
        for (String pair : ("goods_id=g goods_name=Gems role_id=r role_level=12 server_id=7 pay_description=o-1 "
                + "notify_cp_url=n role_vip=2 goods_type=inapp").split(" ")) {
            // Each pair shows twice, once per pay path, with ext appearing under the key
            // pay_description.
            assertEquals(pair, 2, logged("originsSdk-stand-in", pair));
        }
    }

    @Test
    public void handsRoleAndEventsOn() throws Exception {
        send("{'cmd':'onEnterGame','roleId':'r','roleName':'Hero','zoneId':'7','roleLvl':12}");
        // The map prints in sorted key order because onEnterGame builds a TreeMap, and zoneId
        // arrives as server_id.
        assertEquals(1, logged("originsSdk-stand-in", "{role_id=r, role_level=12, role_name=Hero, server_id=7}"));
        for (String cmd : new String[] {"onRoleLvlUp','level':'5", "onTutorial", "doFeed','url':'f",
                "onRechargeSuccess','cost':'9.99','currency':'USD", "onCustomEvent','event':'to_fb','market':'FB",
                "onCustomEvent','event':'to_af','market':'AF", "onCustomEvent','event':'dropped','market':'fb",
                "onCustomEvent','event':'dropped"}) {
            send("{'cmd':'" + cmd + "'}");
        }
        for (String line : "loggerLevel 5,loggerTutorial,feed {Url=f},logPurchase 9.99 USD,logEvent to_fb".split(",")) {
            assertEquals(line, 1, logged("Fb-stand-in", line));
        }
        assertEquals(1, logged("AppsFlyer_5.4.3", "Event: purchase"));
        assertEquals(1, logged("AppsFlyer_5.4.3", "Event: to_af"));
        // Together these show that AF events skip Facebook, dropped events reach neither tracker,
        // and no handler threw.
        assertEquals(0, count("Fb-stand-in", "to_af") + count("Fb-stand-in", "dropped")
            + count("JsBridge", ":dropped") + count("JsBridge", ":to_fb") + count("JsBridge", "command failed"));
    }

    @Test
    public void sendsInstallEventsOnTheFirstLaunchOnly() throws Exception {
        // The activity built in start was the first launch, so the install event has already been
        // sent once.
        assertEquals(1, logged("AppsFlyer_5.4.3", "Event: af_app_install"));
        // A second launch sees the stored marker, so it sends only the open events, doubling their
        // count while install stays at one.
        Robolectric.buildActivity(BridgeHost.class).setup();
        assertEquals(1, logged("Fb-stand-in", "logEvent app_install"));
        assertEquals(1, logged("JsBridge", "Trigger AppsFlyer :af_app_install"));
        assertEquals(2, logged("Fb-stand-in", "logEvent app_open"));
        assertEquals(2, logged("JsBridge", "Trigger AppsFlyer :af_app_open"));
    }

    @Test
    public void forwardsLifecycleStateAndResults() throws Exception {
        host.onActivityResult(9001, -1, null);
        // A second activity walks through pause, stop and state saving, so each forward can be
        // seen in the SDK log.
        Robolectric.buildActivity(BridgeHost.class).setup().pause().stop().saveInstanceState(new Bundle());
        for (String line : "onStart,onResume,onActivityResult 9001 -1,onPause,onStop,onSaveInstanceState".split(",")) {
            assertTrue(line, logged("originsSdk-stand-in", line) > 0);
        }
        // The dev key from Tools is the one AppsFlyer stored when tracking started.
        assertEquals("AF_DEV_KEY_NOT_KNOWN", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    @Test
    public void jsonBundleReadsMissingKeysAsNullOrZero() {
        JsonBundle bundle = new JsonBundle();
        bundle.mergeJson("{\"a\":\"1\"}");
        bundle.mergeJson("not json");
        assertEquals("{\"a\":\"1\"}", bundle.toString());
        assertNull(bundle.readString("b"));
        // A missing key reads 0 from both readInt and readDouble, so their sum is 0.
        assertEquals(0, bundle.readInt("b") + bundle.readDouble("b"), 0);
    }
}
