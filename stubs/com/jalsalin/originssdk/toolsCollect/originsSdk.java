// Stand-in for the publisher SDK (sign-in, billing), not rebuilt: each call logs what it got; login gives
// a guest user, switchAccount 3, bindingUser 0 with the account bound, and both pay paths answer unpaid.
package com.jalsalin.originssdk.toolsCollect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalsalin.originssdk.bean.UserInfo;
import com.jalsalin.originssdk.originscallbacks.BandListener;
import com.jalsalin.originssdk.originscallbacks.LoginListener;
import com.jalsalin.originssdk.originscallbacks.payListener;

import java.util.Map;
import java.util.UUID;

public class originsSdk {
    private static final originsSdk INSTANCE = new originsSdk();
    private LoginListener loginListener;
    private UserInfo user;

    public static originsSdk getInstance() {
        return INSTANCE;
    }

    private static void log(String call) {
        Log.i("originsSdk-stand-in", call);
    }

    private UserInfo user() {
        if (user == null) {
            user = new UserInfo();
            user.cp_uid = "guest-" + UUID.randomUUID();
        }
        return user;
    }

    public void setLoginCallback_ef9qrkLznVRmh7uLF0tnRzpvv(LoginListener listener) {
        loginListener = listener;
    }

    public void init_ef9qrkLznVRmh7uLF0tnRzpvv(Activity activity, String appId, String channel, Bundle state) {
        log("init " + appId + " " + channel);
    }

    public void login_ef9qrkLznVRmh7uLF0tnRzpvv() {
        log("login");
        loginListener.onLoginResult(0, user());
    }

    public void switchAccount_ef9qrkLznVRmh7uLF0tnRzpvv() {
        log("switchAccount");
        loginListener.onLoginResult(3, null);
    }

    public void bindingUser_ef9qrkLznVRmh7uLF0tnRzpvv(String type, BandListener listener) {
        log("bindingUser " + type);
        user().is_account_bound = true;
        listener.onBindResult(0, user);
    }

    public void openUCenter_ef9qrkLznVRmh7uLF0tnRzpvv() { log("openUCenter"); }

    public void setRoleMessage_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> role) { log("setRoleMessage " + role); }

    public void cpGooglepay_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> params, payListener listener) {
        log("cpGooglepay " + params);
        listener.onPayResult(1);
    }

    public void cpOfficialpay_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> params, payListener listener) {
        log("cpOfficialpay " + params);
        listener.onPayResult(1);
    }

    public void onStart() { log("onStart"); }
    public void onResume() { log("onResume"); }
    public void onPause() { log("onPause"); }
    public void onStop() { log("onStop"); }
    public void onSaveInstanceState(Bundle state) { log("onSaveInstanceState"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
