/*
 * Stand-in for the channel's UnionSDK (sign-in and billing), which can't be had here (see README).
 * It answers with the codes that the calling code checks and logs each call under TAG. Billing
 * answers unpaid (33): only a test's own answerNextPay may set another answer for one payment.
 */
package com.jaltano.sdk.union;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.union.iapi.ICallback;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK {
    public static final String TAG = "UnionSDK";
    private static final UnionSDK INSTANCE = new UnionSDK();

    private ICallback switchingAccountCallBack;
    private int nextLoginAnswer = 0;
    private int nextPayAnswer = 33;

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    /** Reads the channel's settings from the app's manifest meta-data; answers 64, or 65 without them. */
    public void init(Activity activity, int screen, ICallback callback) {
        Log.d(TAG, "init screen=" + screen);
        Bundle meta = null;
        try {
            meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (meta == null) {
            callback.onFinished(65, null);
            return;
        }
        SDKManager settings = SDKManager.getInstance();
        settings.appKey = meta.getString("UNION_APP_KEY");
        settings.paySign = meta.getString("UNION_PAY_SIGN");
        settings.channelId = meta.getString("UNION_CHANNEL_ID");
        callback.onFinished(64, null);
    }

    public void setSwitchingAccountCallBack(ICallback callback) {
        Log.d(TAG, "setSwitchingAccountCallBack");
        switchingAccountCallBack = callback;
    }

    /** 33: login, answered with a new authorize_code (0), or a test's 1 (fail) or 2 (cancel). 35: exit (27). */
    public void invokeAction(Activity activity, int action, HashMap<String, Object> params, ICallback callback) {
        Log.d(TAG, "invokeAction " + action + " " + params);
        if (action == 33) {
            login(callback);
        } else if (action == 35) {
            callback.onFinished(27, null);
        }
    }

    /** Test hook: the answer (1 fail, 2 cancel) of the next login or switch. */
    public void answerNextLogin(int code) {
        nextLoginAnswer = code;
    }

    /** Test hook: the answer (32 paid, 34 cancelled) of the next payment. */
    public void answerNextPay(int code) {
        nextPayAnswer = code;
    }

    /** Test hook: what the SDK's own switch-account button does, a new login told to the switching callback. */
    public void switchAccount() {
        login(switchingAccountCallBack);
    }

    private void login(ICallback callback) {
        int code = nextLoginAnswer;
        nextLoginAnswer = 0;
        callback.onFinished(code, code == 0 ? json("authorize_code", UUID.randomUUID().toString()) : null);
    }

    public void onShowFloatWidget(Activity activity) {
        Log.d(TAG, "onShowFloatWidget");
    }

    public void initRoleInfo(HashMap<String, Object> roleInfo) {
        Log.d(TAG, "initRoleInfo " + roleInfo);
    }

    public void updateRoleInfo(HashMap<String, Object> roleInfo) {
        Log.d(TAG, "updateRoleInfo " + roleInfo);
    }

    public void onPay(Activity activity, HashMap<String, Object> params, ICallback callback) {
        Log.d(TAG, "onPay " + params);
        int code = nextPayAnswer;
        nextPayAnswer = 33;
        callback.onFinished(code, json("msg", code == 32 ? "paid" : code == 34 ? "cancelled" : "unpaid: no billing here"));
    }

    public void setPayActivity(boolean show) {
        Log.d(TAG, "setPayActivity " + show);
    }

    /** Verifies the login: 5 when both uid and access_token are given, else 6. */
    public void onLoginRsp(HashMap<String, Object> params, ICallback callback) {
        Log.d(TAG, "onLoginRsp " + params);
        boolean verified = !TextUtils.isEmpty(Objects.toString(params.get("uid"), ""))
                && !TextUtils.isEmpty(Objects.toString(params.get("access_token"), ""));
        callback.onFinished(verified ? 5 : 6, null);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    private static JSONObject json(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
