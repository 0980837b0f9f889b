/*
 * Connects a WebView-hosted game to an account and payment SDK (originsSdk) and to Facebook and
 * AppsFlyer event logging. attach must run first: it stores the host and WebView, fills the
 * command table, then initialises the SDK. After that, each web command arrives as a JsonBundle
 * and ToCallFunc dispatches it by name through methodMap. Most handlers return an empty string at
 * once and do their SDK work in a Runnable posted to the host's UI thread. Results go back to the
 * page as JsonBundle messages sent through JsBridge.postToWebView.
 */
package com.jalsalin.origins.ocore;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.jalsalin.origins.BridgeHost;
import com.jalsalin.origins.otools.LogicTools;
import com.jalsalin.origins.otools.Tools;
import com.jalsalin.origins.outils.JsBridge;
import com.jalsalin.origins.outils.JsonBundle;
import com.jalsalin.originssdk.bean.UserInfo;
import com.jalsalin.originssdk.originscallbacks.BandListener;
import com.jalsalin.originssdk.originscallbacks.LoginListener;
import com.jalsalin.originssdk.originscallbacks.payListener;
import com.jalsalin.originssdk.third.facebook.Fb;
import com.jalsalin.originssdk.toolsCollect.originsSdk;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OriginsBridge {



    /**
     * Channel code sent to the SDK together with appId during init.
     */
    private String channel = "104";
    public final static String appId = "2054";
    protected WebView webView;
    protected BridgeHost host;
    /**
     * Looks the handler up in methodMap, so it depends on attach having built the map; before
     * attach the map passed is null.
     */
    public String ToCallFunc(final JsonBundle bundle){
        return JsBridge.dispatchCommand(this,methodMap,bundle);
    }

    /**
     * Keyed by the web command name; rebuilt from scratch on every attach call.
     */
    private Map<String, Method> methodMap;
    /**
     * host and webView are stored before initSdk because the login callback and
     * trackInstallAndOpen both read host.
     */
    public void attach(final BridgeHost bridgeHost, final WebView webView,Bundle savedInstanceState){
        this.host =bridgeHost;
        this.webView = webView;
        methodMap = new HashMap<>();
        registerMethods();
        initSdk(savedInstanceState);

    }




    // Maps each web command to the method of this class that handles it.
    private void registerMethods(){
        // The first name is the command the page sends and the second is the method here; only
        // names entered in this table can be reached through ToCallFunc.
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "exit", "exit");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "logout", "logout");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "onTutorial", "onTutorial");
        // The command is "OnCreateRole" with a capital O while the method is onCreateRole, so the
        // page must send the capitalised form.
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "OnCreateRole", "onCreateRole");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "onEnterGame", "onEnterGame");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "onCustomEvent", "onCustomEvent");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "onRoleLvlUp", "onRoleLvlUp");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "onRechargeSuccess", "onRechargeSuccess");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "doFeed", "doFeed");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "doThirdPay", "doThirdPay");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "doBindAccount", "doBindAccount");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "login", "login");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "doPay", "doPay");
        JsBridge.registerMethod(OriginsBridge.class.getName(), methodMap, "doOpenCenter", "doOpenCenter");

    }
    /**
     * Command strings must match exactly; "onDestroy" and any unknown string do nothing, and a
     * null command throws NullPointerException from the string switch.
     */
    public void onLifecycleEvent(String command){
        switch (command){
            case "onStart":
                originsSdk.getInstance().onStart();
                break;
            case "onResume":
                originsSdk.getInstance().onResume();
                break;
            case "onPause":
                originsSdk.getInstance().onPause();
                break;
            case "onStop":
                originsSdk.getInstance().onStop();
                break;
            case "onDestroy":
                break;
        }
    }
    /**
     * Starts AppsFlyer tracking with the dev key supplied by Tools; it takes the Application, not
     * the host.
     */
    public void  startTracking2(Application context){
        AppsFlyerLib.getInstance().startTracking(context, Tools.AF_DEV_KEY());
    }
    public void saveState(Bundle savedInstanceState){
        originsSdk.getInstance().onSaveInstanceState(savedInstanceState);
    }
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        originsSdk.getInstance().onActivityResult(requestCode,resultCode,data);
    }


    /**
     * Handles the "exit" command with no action and an empty reply.
     */
    public String exit(JsonBundle bundle){
        return "";
    }
    /**
     * Preference key for the first-launch marker; isFirstApp treats any non-empty stored value as
     * a previous launch.
     */
    private static  final String FIRST_APP_KEY ="first_app";
    protected final void initSdk( Bundle savedInstanceState) {
            originsSdk.getInstance().setLoginCallback_ef9qrkLznVRmh7uLF0tnRzpvv(new LoginListener() {
                @Override
                public void onLoginResult(int resultCode, UserInfo userInfo) {
                    // Only code 0 (success) and code 3 (logged out) are handled; other result
                    // codes are ignored.
                    if (resultCode == 0) {
                        JsonBundle json = new JsonBundle();
                        json.putValue("cmd", "onLoginSuccess");
                        // fillUserInfo posts this message to the page only when userInfo is
                        // non-null.
                        fillUserInfo(userInfo, json);

                        // Runs even when userInfo is null and no web message was sent.
                        host.onLoginSucceeded();
                    } else if (resultCode == 3) {
                        notifyLoginOut();
                    }

                }
            });
            // Starts the SDK with the host, appId "2054" and channel "104"; the login listener
            // above was set before this call.
            originsSdk.getInstance().init_ef9qrkLznVRmh7uLF0tnRzpvv(host, appId, channel, savedInstanceState);
            trackInstallAndOpen();

    }
    /**
     * When this gate passes, the marker is written before the install events fire, so later
     * launches fail isFirstApp and install is logged once. Example: first run, stored "" has
     * length 0, so the events fire; the next run reads "1", length 1, so they don't.
     */
    protected void trackInstallAndOpen() {
        if (LogicTools.GetBoolT_2() && isFirstApp(false)) {
            host.savePreference(FIRST_APP_KEY,"1");
            logFbEvent(Tools.APP_INSTALL());
            trackAppsFlyerEvent(Tools.AF_APP_INSTALL());
        }
        // The open events fire on every initSdk call that passes either gate.
        if (LogicTools.GetTrue()|| LogicTools.GetBoolT_3()) {
            logFbEvent(Tools.APP_OPEN());
            trackAppsFlyerEvent(Tools.AF_APP_OPEN());
        }
    }
    // First launch when no "first_app" marker has been stored yet.
    private boolean isFirstApp(boolean ff){
        String marker = host.loadPreference(FIRST_APP_KEY, "");
        // The result depends only on the marker's length, not its content.
        int i = marker.length();
        int k = 0;
        // With ff false (the only call shown), k stays 0, so the result is true exactly when the
        // marker is empty.
        if (ff)
          k=LogicTools.Get0(i);
        return (i + k) <= 0;
    }
    /**
     * Returns at once; the login result arrives later through the LoginListener set in initSdk.
     */
    public String login(final JsonBundle params) {
        JsBridge.logDebug("to Ook6957icin at once ");
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originsSdk.getInstance().login_ef9qrkLznVRmh7uLF0tnRzpvv();
            }
        });
        return "";
    }
    /**
     * When GetBoolT_2 returns false this posts an empty Runnable; the bundle is not read, and the
     * method is not in the command table.
     */
    public void ignoreIfNotBoolT2(JsonBundle bundle){
        if(!LogicTools.GetBoolT_2()){
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    /**
     * Gated by GetBoolT_3, so install, open and "FB" custom events are all dropped when it returns
     * false.
     */
    private void logFbEvent(String eventStr){
        if (LogicTools.GetBoolT_3()) {
            JsBridge.logDebug("fb  logger  eventStr" + eventStr);
            Fb.getInstance().logEvent(eventStr);
        }
    }
    public String doOpenCenter(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originsSdk.getInstance().openUCenter_ef9qrkLznVRmh7uLF0tnRzpvv();
            }
        });
        return "";
    }
    /**
     * The debug line is written before the gate, so it appears even when GetBoolT_1 stops the
     * event; the event is sent with an empty value map.
     */
    private void trackAppsFlyerEvent(String event) {
        JsBridge.logDebug("Trigger AppsFlyer :" + event);
        if(LogicTools.GetBoolT_1()) {
            AppsFlyerLib.getInstance().trackEvent(host,event, new HashMap<String, Object>());
        }
    }
    /**
     * The "logout" command triggers the SDK's account switch.
     */
    public String logout(final  JsonBundle bundle){
        JsBridge.logDebug("to Ook6957icout at once ");
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originsSdk.getInstance().switchAccount_ef9qrkLznVRmh7uLF0tnRzpvv();
            }
        });
        return "";
    }
    /**
     * Only the last two entries are unconditional. Example: if GetBoolT_4, GetBoolT_5 and
     * GetBoolT_1 all return false, the map holds just role_vip and goods_type "inapp".
     */
    private Map<String, String> buildPayParams(JsonBundle bundle) {
        Map<String, String> params = new HashMap<>();
        if(LogicTools.GetBoolT_4()) {
            params.put("goods_id", bundle.readString("goods_id"));
            params.put("goods_name", bundle.readString("goods_name"));
            params.put("role_id", bundle.readString("role_id"));
            params.put("role_level", bundle.readString("role_level"));
        }
        if(LogicTools.GetBoolT_5()) {
            params.put("server_id", bundle.readString("server_id"));
            // The page's "ext" field is sent under the key pay_description.
            params.put("pay_description", bundle.readString("ext"));
        }
        if(LogicTools.GetBoolT_1()) {
            params.put("notify_cp_url", bundle.readString("notify_cp_url"));
        }
        params.put("role_vip", bundle.readString("role_vip"));
        params.put("goods_type", "inapp");
        return params;
    }
    private void notifyLoginOut() {
        // Declared final because the Runnable below captures it.
        final JsonBundle json = new JsonBundle();
        json.putValue("cmd", "onLoginOut");

        // The onLoginOut message reaches the page only when Get1(1) is at least 1; otherwise extra
        // keys are added and nothing is posted.
        if(LogicTools.Get1(1)<1) {
            json.putValue("cmd241","onLo234g1");
            json.putValue("cm4234d2","onL111og2");
        }else
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsBridge.postToWebView(json, webView);
                }
            });
    }
    /**
     * Returns null, while every other handler here returns an empty string.
     */
    public String onRoleLvlUp(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "level" is read inside the Runnable, on the UI thread.
                int level = bundle.readInt("level");
                JsBridge.logDebug("fb  logger  level"+level);
                Fb.getInstance().loggerLevel(level);
            }
        });
        return null;
    }

    //游戏统计接入，
    public String onTutorial(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.logDebug("fb  logger  tutorial");
            }
        });

        // The tutorial event is logged on the calling thread; only the debug line is posted to the
        // UI thread.
        Fb.getInstance().loggerTutorial();
        return "";
    }
    public String doFeed(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // The page's "url" key is passed to Fb under "Url"; the feed result is ignored.
                params.put("Url", bundle.readString("url"));
                Fb.getInstance().feed(params, new Fb.FeedCallback() {
                    @Override
                    public void onFeedResult(int result) {
                    }
                });
            }
        });
        return "";
    }
    public String onCustomEvent(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After routing, each event still passes its own gate in logFbEvent or
                // trackAppsFlyerEvent.
                String event = bundle.readString("event");
                String market = bundle.readString("market");

                // Only the exact, case-sensitive values "FB" and "AF" are routed. Any other
                // market, or none, drops the event.
                if("FB".equals(market)) {
                    logFbEvent(event);
                }else if("AF".equals(market)) {
                    trackAppsFlyerEvent(event);
                }
            }
        });
        return "";
    }
    /**
     * Accepts "OnCreateRole" with no action.
     */
    public String onCreateRole(JsonBundle bundle) { return ""; }
    public String doPay(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // buildPayParams runs inside the Runnable, so the gates are checked when the UI
                // thread runs it; the pay result code is ignored.
                originsSdk.getInstance().cpGooglepay_ef9qrkLznVRmh7uLF0tnRzpvv(buildPayParams(bundle),new payListener() {
                    @Override
                    public void onPayResult(int resultCode) { }
                });
            }
        });
        return "";
    }
    /**
     * Same parameters as doPay, but through the SDK's official pay path. The result is likewise
     * not acted on.
     */
    public String doThirdPay(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originsSdk.getInstance().cpOfficialpay_ef9qrkLznVRmh7uLF0tnRzpvv(buildPayParams(bundle),new payListener() {
                    @Override
                    public void onPayResult(int resultCode) { }
                });
            }
        });
        return "";
    }
    /**
     * Posts an onBindAccount message with the bound user's fields whenever the SDK returns a
     * non-null user, whatever the result code.
     */
    public String doBindAccount(final JsonBundle bundle){
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String type = bundle.readString("type");
                originsSdk.getInstance().bindingUser_ef9qrkLznVRmh7uLF0tnRzpvv(type, new BandListener() {
                    @Override
                    public void onBindResult(int resultCode, UserInfo banded) {
                        JsonBundle json = new JsonBundle();
                        json.putValue("cmd", "onBindAccount");
                        fillUserInfo(banded, json);
                    }
                });
            }

        });
        return "";
    }
    public String onRechargeSuccess(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double money = bundle.readDouble("cost");
                String currency = bundle.readString("currency");
                String goods_name = bundle.readString("goods_name");
                // A missing name becomes "default", which fills both CONTENT_TYPE and CONTENT_ID
                // below.
                if(goods_name == null){
                    goods_name = "default";
                }
                JsBridge.logDebug("money:"+money + " currency:"+currency);
                // The same cost and currency go to Fb here and to AppsFlyer below. Example: cost
                // 4.99 and currency "USD" give a Fb purchase of 4.99 USD and an AppsFlyer
                // "purchase" event with REVENUE 4.99.
                Fb.getInstance().logPurchase(money, currency);

                Map<String, Object> eventValue = new HashMap<>();

                eventValue.put(AFInAppEventParameterName.REVENUE,money);
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE,goods_name);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, goods_name);
                eventValue.put(AFInAppEventParameterName.CURRENCY,currency );
                AppsFlyerLib.getInstance().trackEvent(host.getApplicationContext(),"purchase",eventValue);
            }
        });
        return "";
    }

    /**
     * Posts the plain string "bindSuccess" rather than a JsonBundle, only for result codes 0 or 4;
     * this method is not in the command table.
     */
    public String bindAccountWithNotice(final JsonBundle bundle){
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String type = bundle.readString("type");
                originsSdk.getInstance().bindingUser_ef9qrkLznVRmh7uLF0tnRzpvv(type, new BandListener() {
                    @Override
                    public void onBindResult(int resultCode, UserInfo banded) {
                        if(resultCode == 4 || resultCode == 0) {
                            JsBridge.postToWebView("bindSuccess", webView);
                        }
                    }
                });
            }

        });
        return "";
    }


    public String onEnterGame(final JsonBundle bundle) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String roleId = bundle.readString("roleId");
                String roleName = bundle.readString("roleName");
                // The page's "zoneId" is sent as server_id, and the int roleLvl is sent as a
                // string.
                String serverId = bundle.readString("zoneId");
                int roleLv = bundle.readInt("roleLvl");
                // A TreeMap keeps the keys sorted; the map is passed to the SDK even when no gate
                // lets an entry in.
                TreeMap<String, String> datamap = new TreeMap<String, String>();
                if(LogicTools.GetBoolT_1()) datamap.put("role_id", roleId);
                if(LogicTools.GetBoolT_2()) {
                    datamap.put("server_id", serverId);
                    datamap.put("role_name", roleName);
                    datamap.put("role_level", String.valueOf(roleLv));
                }
                originsSdk.getInstance().setRoleMessage_ef9qrkLznVRmh7uLF0tnRzpvv(datamap);
            }
        });
        return "";
    }

    /**
     * A null info posts nothing. The booleans become "1" or "0", and the message is posted on the
     * UI thread.
     */
    protected void fillUserInfo(UserInfo info, final JsonBundle bundle) {
        if (info != null) {
            bundle.putValue("plat_uid", info.cp_uid);
            bundle.putValue("isBindAccount", info.is_account_bound ? "1" : "0");
            bundle.putValue("isBindEmail", info.is_email_bound ? "1" : "0");
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsBridge.postToWebView(bundle,webView);
                }
            });
        }
    }
    /**
     * Public static handle; no code in this class assigns it.
     */
    public static OriginsBridge instance;
}
