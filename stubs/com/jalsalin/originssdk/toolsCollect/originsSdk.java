// Stand-in for the publisher SDK's front: sign-in and billing are not rebuilt here. Each call logs
// what it received; login answers 0 with a guest user, switchAccount 3, bindingUser 0 with the
// account bound, and both pay paths answer unpaid.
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
    private static final String TAG = "originsSdk-stand-in";
    /** The code both pay paths answer: not paid. */
    public static final int PAY_NOT_PAID = 1;
    private static final originsSdk INSTANCE = new originsSdk();
    private LoginListener loginListener;
    private UserInfo user;

    public static originsSdk getInstance() {
        return INSTANCE;
    }

    private UserInfo user() {
        if (user == null) {
            user = new UserInfo();
            user.cp_uid = "guest-" + UUID.randomUUID();
        }
        return user;
    }

    public void setLoginCallback_ef9qrkLznVRmh7uLF0tnRzpvv(LoginListener listener) {
        Log.i(TAG, "setLoginCallback");
        loginListener = listener;
    }

    public void init_ef9qrkLznVRmh7uLF0tnRzpvv(Activity activity, String appId, String channel, Bundle state) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public void login_ef9qrkLznVRmh7uLF0tnRzpvv() {
        Log.i(TAG, "login");
        loginListener.onLoginResult(0, user());
    }

    public void switchAccount_ef9qrkLznVRmh7uLF0tnRzpvv() {
        Log.i(TAG, "switchAccount");
        loginListener.onLoginResult(3, null);
    }

    public void bindingUser_ef9qrkLznVRmh7uLF0tnRzpvv(String type, BandListener listener) {
        Log.i(TAG, "bindingUser " + type);
        user().is_account_bound = true;
        listener.onBindResult(0, user);
    }

    public void openUCenter_ef9qrkLznVRmh7uLF0tnRzpvv() {
        Log.i(TAG, "openUCenter");
    }

    public void setRoleMessage_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> role) {
        Log.i(TAG, "setRoleMessage " + role);
    }

    public void cpGooglepay_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> params, payListener listener) {
        Log.i(TAG, "cpGooglepay " + params);
        listener.onPayResult(PAY_NOT_PAID);
    }

    public void cpOfficialpay_ef9qrkLznVRmh7uLF0tnRzpvv(Map<String, String> params, payListener listener) {
        Log.i(TAG, "cpOfficialpay " + params);
        listener.onPayResult(PAY_NOT_PAID);
    }

    public void onStart() { Log.i(TAG, "onStart"); }
    public void onResume() { Log.i(TAG, "onResume"); }
    public void onPause() { Log.i(TAG, "onPause"); }
    public void onStop() { Log.i(TAG, "onStop"); }

    public void onSaveInstanceState(Bundle state) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
