/*
 * Bridges a game page running in a WebView to the union SDK: page script calls the annotated
 * methods, which forward to UnionSDK, SDKManager, UserManager or a token endpoint, and every
 * outcome returns to the page as a JavaScript call evaluated on gameView. setActivity and
 * setWebView must run first, because login, payment and dialogs use mActivity and replies are
 * dropped while gameView is null. onInit must run before any reply can reach the page, since it
 * stores the page's callback name in onCallback. Replies carry a TYPE string plus JSON whose ret
 * is 1 for success, 2 for cancel and 0 for failure.
 */
package com.jaltano.h5sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaltano.sdk.union.SDKManager;
import com.jaltano.sdk.union.UnionSDK;
import com.jaltano.sdk.union.account.UserManager;
import com.jaltano.sdk.union.common.SdkInfo;
import com.jaltano.sdk.union.common.Security;
import com.jaltano.sdk.union.common.TimeUtil;
import com.jaltano.sdk.union.iapi.ICallback;
import com.jaltano.sdk.union.network.AsyncHttpClientInstance;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * JS和Java交互接口类
 */
public class JavaInterface {

    // 当前Activity
    public static Activity mActivity;
    // 当前WebView
    public static WebViewBase gameView;
    //交互约定好的名称
    public static final String INTERFACE_NAME = "android";

    /**
     * Endpoint that getUserInfo posts the authorize code to.
     */
    private static final String ACCESS_TOKEN_URL = "https://oauth.sdk-provider.example/oauth/token";
    /**
     * Set only by a successful getUserInfo response and read by jsonMsg for USER_INFO replies;
     * static, so it is shared by all instances and kept until overwritten.
     */
    public static String uid;
    public static String accessToken;
    /**
     * Name of the page function that sendMessage calls with (type, content); set by onInit.
     */
    public static String onCallback;

    /**
     * 设置当前activity
     */
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 设置当前webview
     */
    public static void setWebView(WebViewBase web) {gameView = web;}



    /**
     * 接收TYPE
     */
    public class TYPE {
        /**
         * Type strings passed as the first callback argument; jsonMsg also uses LOGIN,
         * SWITCH_ACCOUNT and USER_INFO to decide which extra fields go into the JSON.
         */
        public static final String SDK_INFO = "get_sdk_info";
        public static final String INIT = "init";
        public static final String LOGIN = "login";
        public static final String SWITCH_ACCOUNT = "switch_account";
        public static final String USER_INFO = "user_info";
        public static final String PAY = "pay";
    }

    /**
     * Orientation 1 selects sensor portrait and any other value sensor landscape, e.g. 0 or 2 both
     * give landscape. The INIT reply is always ret 1, sent after the switch-account listener is
     * registered.
     */
    @JavascriptInterface
    public void onInit(int orientation, String callback) {
        onCallback = callback;
        int ori = (orientation == 1) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        SdkInfo.getInstance().setOrientation(ori);

        UnionSDK.getInstance().setSwitchingAccountCallBack(new ICallback() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                // SDK code 0 becomes ret 1 with the authorize code, 2 becomes cancel (ret 2),
                // anything else failure (ret 0); the float widget is shown again after a
                // successful switch.
                if (code == 0) {
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 1, "切换登录成功", msg.optString("authorize_code"));
                    UnionSDK.getInstance().onShowFloatWidget(mActivity);
                }else if(code == 2){
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 2, "切换登录取消", "");
                } else {
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 0, "切换登录失败", "");
                }
            }
        });

        jsonMsg(TYPE.INIT, 1, "初始化成功", "");
    }

    /**
     * Replies directly through sendMessage rather than jsonMsg, so on any exception it sends a
     * fixed body with ret 2, not the 0 that other failures use.
     */
    @JavascriptInterface
    public void getSDKConfigInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", 1);
            jsonObject.put("msg", "Success");
            jsonObject.put("appID", SDKManager.getInstance().getAppKey());
            sendMessage(onCallback, TYPE.SDK_INFO, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(onCallback, TYPE.SDK_INFO, "{\"ret\":2,\"msg\":\"Fail\",\"appID\":\"\"}");
        }
    }

    /**
     * Triggers SDK action 33 with no parameters; the result codes map exactly as in the
     * switch-account listener, and on success the float widget is shown before the reply is sent.
     */
    @JavascriptInterface
    public void onLogin() {
        // 33: 登录
        UnionSDK.getInstance().invokeAction(mActivity, 33, null, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                if(code == 0){
                    UnionSDK.getInstance().onShowFloatWidget(mActivity);
                    jsonMsg(TYPE.LOGIN, 1, "登录成功", msg.optString("authorize_code"));
                }else if(code == 2){
                    jsonMsg(TYPE.LOGIN, 2, "登录取消", "");
                }else {
                    jsonMsg(TYPE.LOGIN, 0, "登录失败", "");
                }
            }
        });
    }

    /**
     * Exchanges an authorize code from onLogin or a switch for a user id and token. The MD5
     * signature covers authorize_code, app_key, jh_sign and time joined in that order, and the
     * same time value is sent, so both must come from the single TimeUtil call.
     */
    @JavascriptInterface
    public void getUserInfo(String authorize_code) {
        String time = TimeUtil.unixTimeString();
        String sign = Security.generateMD5String("authorize_code=" + authorize_code +
                "&app_key=" + SdkInfo.getInstance().getAppKey() + "&jh_sign=YOUR_JH_SIGN&time=" + time);
        RequestParams params = new RequestParams();
        params.put("authorize_code", authorize_code);
        params.put("app_key", SdkInfo.getInstance().getAppKey());
        params.put("time", time);
        params.put("sign", sign);

        AsyncHttpClientInstance.post(ACCESS_TOKEN_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jObject = new JSONObject(responseString);
                    // A body without ret counts as success: {"content":{...}} gives retCode 1. A
                    // missing content, access_token or user_id then throws and lands in the catch
                    // as a failure reply.
                    int retCode = jObject.optInt("ret", 1);
                    if (retCode == 1) {
                        JSONObject content = jObject.getJSONObject("content");
                        accessToken = content.getString("access_token");
                        uid = content.getString("user_id");
                        jsonMsg(TYPE.USER_INFO, 1, "二次验证成功", "");
                    } else {
                        jsonMsg(TYPE.USER_INFO, 0, "二次验证失败", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonMsg(TYPE.USER_INFO, 0, "二次验证失败", "");
                }
            }

            // HTTP error status or no connection; the static uid and accessToken keep their
            // previous values.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                jsonMsg(TYPE.USER_INFO, 0, "二次验证失败,网络错误", "");
            }
        });
    }

    /**
     * Copies user_id and access_token from the page into UserManager, where onPay and the role
     * methods read them; absent keys become empty strings. The locals shadow the static uid and
     * accessToken, which stay untouched. Invalid JSON is only logged and no reply is sent.
     */
    @JavascriptInterface
    public void onLoginRsp(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String uid = jsonObject.optString("user_id");
            String accessToken = jsonObject.optString("access_token");
            UserManager.getInstance().getUserInfo().setUid(uid);
            UserManager.getInstance().getUserInfo().setAccessToken(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the role map for UnionSDK.initRoleInfo from the page's role JSON and the uid stored
     * by onLoginRsp; absent role fields become empty strings through getJsonKey. Parse errors are
     * logged without a reply to the page.
     */
    @JavascriptInterface
    public void onLoginRoleInfo(String content) {
        try {
            JSONObject mRoleObject = new JSONObject(content);
            String uid = UserManager.getInstance().getUserInfo().getUid();
            HashMap<String, Object> jinghuaHashMap = new HashMap<>();
            jinghuaHashMap.put("uid", uid);
            jinghuaHashMap.put("roleid", getJsonKey(mRoleObject, "role_id"));
            jinghuaHashMap.put("rolename",getJsonKey(mRoleObject, "role_name"));
            jinghuaHashMap.put("level", getJsonKey(mRoleObject, "role_level"));
            jinghuaHashMap.put("serverid", getJsonKey(mRoleObject, "server_id"));
            UnionSDK.getInstance().initRoleInfo(jinghuaHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same map as onLoginRoleInfo, passed to updateRoleInfo instead; parse errors likewise produce
     * no reply.
     */
    @JavascriptInterface
    public void onUpdateRoleInfo(String content) {
        try {
            JSONObject mRoleObject = new JSONObject(content);
            String uid = UserManager.getInstance().getUserInfo().getUid();
            HashMap<String, Object> jinghuaHashMap = new HashMap<>();
            jinghuaHashMap.put("uid", uid);
            jinghuaHashMap.put("roleid", getJsonKey(mRoleObject, "role_id"));
            jinghuaHashMap.put("rolename",getJsonKey(mRoleObject, "role_name"));
            jinghuaHashMap.put("level", getJsonKey(mRoleObject, "role_level"));
            jinghuaHashMap.put("serverid", getJsonKey(mRoleObject, "server_id"));
            UnionSDK.getInstance().updateRoleInfo(jinghuaHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bridge methods are called on a WebView background thread, so the work is posted to the main
     * looper and this method returns before payment starts.
     */
    @JavascriptInterface
    public void onPay(String orderInfo) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    JSONObject orderObject = new JSONObject(orderInfo);
                    String token = UserManager.getInstance().getUserInfo().getAccessToken();

                    HashMap<String, Object> payHashMap = new HashMap<>();
                    // Page keys are renamed to SDK keys, e.g. cp_order_id to cp_trade_no, amount
                    // to total_fee, rate to exchange_rate, product_desc to body, product_name to
                    // product.
                    payHashMap.put("cp_trade_no", getJsonKey(orderObject,"cp_order_id"));
                    payHashMap.put("app_role_id",getJsonKey(orderObject,"role_id"));
                    payHashMap.put("app_role_name",getJsonKey(orderObject,"role_name"));
                    payHashMap.put("server_id",getJsonKey(orderObject,"server_id"));
                    // Token comes from UserManager, as set by onLoginRsp, not from the static
                    // accessToken filled by getUserInfo.
                    payHashMap.put("access_token",token);
                    payHashMap.put("total_fee",getJsonKey(orderObject,"amount"));
                    payHashMap.put("exchange_rate",getJsonKey(orderObject,"rate"));
                    payHashMap.put("body",getJsonKey(orderObject,"product_desc"));
                    payHashMap.put("product_id",getJsonKey(orderObject,"product_id"));
                    payHashMap.put("product",getJsonKey(orderObject,"product_name"));
                    payHashMap.put("notify_url",getJsonKey(orderObject,"notify_url"));

                    UnionSDK.getInstance().onPay(mActivity, payHashMap, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject msg) {

                            // 32: 支付成功, 34: 支付取消
                            if(code == 32){
                                jsonMsg(TYPE.PAY, 1, "支付成功","");
                            }else if(code == 34){
                                jsonMsg(TYPE.PAY, 2, "支付取消","");
                            }else {
                                // Any other code is ret 0, with the SDK's own msg text as the
                                // message.
                                jsonMsg(TYPE.PAY, 0, msg.optString("msg"),"");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when orderInfo is not valid JSON or building the request throws.
                    e.printStackTrace();
                    jsonMsg(TYPE.PAY, 0, "支付失败", "");
                }
            }
        });
    }

    @JavascriptInterface
    public void onOpenGameUrl() {
        // 对话框须在主线程创建
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The text is read only when the confirm button is pressed.
                final EditText editText = new EditText(mActivity);
                editText.setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("输入要跳转的游戏链接")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(editText)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        // Loads exactly what was typed, with no check of its form.
                                        gameView.loadUrl(editText.getText().toString());
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @JavascriptInterface
    public void onExit() {
        // Delegates shutdown to GameWebViewActivity.
        GameWebViewActivity.exit();
    }



    /**
     * Returns synchronously to the calling script.
     */
    @JavascriptInterface
    public String getAppKey() {
        return SDKManager.getInstance().getAppKey();
    }

    public String getPaySign() {
        return SDKManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public String getJHChannel(){
        return SDKManager.getInstance().getChannelId();
    }


    /**
     * Returns "" when the key is absent; present values are converted to text, so an amount of 6
     * becomes "6".
     */
    public String getJsonKey(JSONObject obj , String name) {
        if(obj.has(name)){
            return obj.optString(name, "");
        }
        return "";
    }

    /**
     * Backslashes are doubled before quotes are escaped, so a quote's new backslash is not doubled
     * again: it's becomes it\'s, and a\b becomes a\\b. A null content reaches the page as the text
     * null. loadUrl is posted to the main thread because WebView calls must run there. Nothing is
     * sent while gameView is null.
     */
    public void sendMessage(String callback ,String type, String content) {
        if (gameView != null) {
            // 转义后放入JS单引号字符串
            String safeContent = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    String url = "javascript:" + callback + "('" + type + "','" + safeContent + "')";
                    gameView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Builds {ret, msg}, adds authorize_code for LOGIN and SWITCH_ACCOUNT, and adds the static uid
     * and accessToken for USER_INFO. A null value removes the key in org.json, so before any
     * successful getUserInfo the user_id and access_token keys are missing. JSON errors are only
     * logged.
     */
    public void jsonMsg(String type, int ret, String msg, String authorize_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", ret);
            jsonObject.put("msg", msg);
            if (type.equals(TYPE.LOGIN) || type.equals(TYPE.SWITCH_ACCOUNT)) {
                jsonObject.put("authorize_code", authorize_code);
            }
            if (type.equals(TYPE.USER_INFO)) {
                jsonObject.put("user_id", uid);
                jsonObject.put("access_token", accessToken);
            }
            sendMessage(onCallback, type, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
