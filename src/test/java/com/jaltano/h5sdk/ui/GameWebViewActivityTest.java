/*
 * Robolectric tests that start the real activity, take the JavaInterface object it registered on
 * the WebView, and call each page-facing method as the page would. Results come back as
 * javascript:callback URLs loaded into the WebView. The callback helper therefore polls the last
 * loaded URL, parses its JSON and then blanks the view. UnionSDK calls are checked through
 * UnionLog, which reads what UnionSDK logged. Every test starts after onInit(0, ...).
 */
package com.jaltano.h5sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.ixnevio.bingniao.R;
import com.jaltano.sdk.union.UnionLog;
import com.jaltano.sdk.union.UnionSDK;
import com.jaltano.sdk.union.account.UserManager;
import com.jaltano.sdk.union.network.TokenServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each JavaInterface call, made through the object that the started activity added for JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class GameWebViewActivityTest {
    /**
     * Role JSON using the page's field names; the role tests expect these values to reach UnionSDK
     * as roleid, rolename, level and serverid.
     */
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"9\",\"server_id\":\"s1\"}";

    private GameWebViewActivity activity;
    private WebViewBase webView;
    private JavaInterface js;
    private String startUrl;

    @Before
    public void start() {
        // setup() runs the activity through onResume, so UnionSDK.init has already answered and
        // the game URL has loaded before any test body runs.
        activity = Robolectric.buildActivity(GameWebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView1);
        // Captured before onInit, because onInit's own callback replaces the last loaded URL.
        startUrl = shadowOf(webView).getLastLoadedUrl();
        js = (JavaInterface) shadowOf(webView).getJavascriptInterface(JavaInterface.INTERFACE_NAME);
        js.onInit(0, "callback");
    }

    /** The JSON of the page's next callback of this type (waiting up to 20 s). */
    private JSONObject callback(String type) throws Exception {
        // Callbacks arrive as javascript:callback('type','json'). The JSON is the text between
        // this prefix and the closing two characters, so "javascript:callback('pay','{"ret":0}')"
        // yields {"ret":0}.
        String prefix = "javascript:callback('" + type + "','";
        // 1000 rounds of 20 ms make the 20 s limit. Each round first idles the main looper,
        // because callbacks posted there run only when it is idled.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url.startsWith(prefix)) {
                webView.loadUrl("about:blank"); // so that the next wait sees only a new callback
                return new JSONObject(url.substring(prefix.length(), url.length() - 2));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type + " callback: " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startLoadsGameAndInitAnswers() throws Exception {
        // This URL comes from the GAME_URL meta-data and loads only after init answered 64.
        assertEquals("http://localhost:8000/index.html", startUrl);
        assertEquals(1, callback("init").getInt("ret"));
        js.onInit(1, "callback");
        String log = UnionLog.text();
        // Start-up logs setOrientation 6, which is
        // ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, the value passed to init. onInit(1,
        // ...) must then make setOrientation 7 and setSwitchingAccountCallBack the last two logged
        // calls.
        assertTrue(log, log.contains("setOrientation 6\n") && log.endsWith("setOrientation 7\nsetSwitchingAccountCallBack\n"));
    }

    @Test
    public void sdkConfigInfoGivesAppKey() throws Exception {
        js.getSDKConfigInfo();
        // The appID reported to the page must be the app key read from the manifest at init.
        assertEquals("bingniao_app_key", callback("get_sdk_info").getString("appID"));
    }

    @Test
    public void loginAnswersCodeCancelAndFail() throws Exception {
        js.onLogin();
        JSONObject login = callback("login");
        // Codes are remapped for the page: UnionSDK's 0 becomes ret 1 with an authorize_code, its
        // 2 (cancel) stays ret 2, and its 1 (fail) becomes ret 0. Each answerNextLogin covers one
        // login only.
        assertEquals(1, login.getInt("ret"));
        assertFalse(login.getString("authorize_code").isEmpty());
        assertTrue(UnionLog.text().contains("onShowFloatWidget"));
        UnionSDK.getInstance().answerNextLogin(2);
        js.onLogin();
        assertEquals(2, callback("login").getInt("ret"));
        UnionSDK.getInstance().answerNextLogin(1);
        js.onLogin();
        assertEquals(0, callback("login").getInt("ret"));
    }

    @Test
    public void userInfoFromTokenServer() throws Exception {
        // Two local token servers on free ports (port 0). The first server's sign is accepted and
        // the second's is refused, so the same call can be shown both passing and failing.
        HttpServer server = TokenServer.start(0, "YOUR_JH_SIGN");
        HttpServer refusing = TokenServer.start(0, "OTHER_JH_SIGN");
        try {
            // The next getUserInfo call is expected to go to whichever server the union.server
            // property names when it runs.
            System.setProperty("union.server", "http://127.0.0.1:" + server.getAddress().getPort());
            js.getUserInfo("code1");
            JSONObject info = callback("user_info");
            assertEquals(1, info.getInt("ret"));
            assertEquals(12, info.getString("user_id").length());
            assertEquals(32, info.getString("access_token").length());

            System.setProperty("union.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
            js.getUserInfo("code1");
            assertEquals("二次验证失败", callback("user_info").getString("msg"));
        } finally {
            server.stop(0);
            refusing.stop(0);
        }
        // Both servers are stopped by now, so this call cannot connect and must report the
        // network-error message.
        js.getUserInfo("code1");
        assertEquals("二次验证失败,网络错误", callback("user_info").getString("msg"));
        System.clearProperty("union.server");
    }

    @Test
    public void loginRspAndRoleInfoReachUnionSdk() {
        // onLoginRsp must copy user_id and access_token into UnionSDK's UserManager; the role
        // calls below log that uid.
        js.onLoginRsp("{\"user_id\":\"u9\",\"access_token\":\"t9\"}");
        assertEquals("u9", UserManager.getInstance().getUserInfo().getUid());
        assertEquals("t9", UserManager.getInstance().getUserInfo().getAccessToken());
        js.onLoginRoleInfo(ROLE);
        js.onUpdateRoleInfo(ROLE);
        UnionLog.assertSent("initRoleInfo", "uid=u9", "roleid=r1", "rolename=Hero", "level=9", "serverid=s1");
        UnionLog.assertSent("updateRoleInfo", "uid=u9", "roleid=r1", "rolename=Hero", "level=9", "serverid=s1");
    }

    @Test
    public void payAnswersUnpaidPaidAndCancelled() throws Exception {
        js.onLoginRsp("{\"user_id\":\"u9\",\"access_token\":\"t9\"}");
        // Page order fields are renamed for UnionSDK: cp_order_id to cp_trade_no, amount to
        // total_fee and product_name to product, with the stored access token added.
        js.onPay("{\"cp_order_id\":\"o1\",\"amount\":\"600\",\"product_name\":\"Gems\"}");
        JSONObject pay = callback("pay");
        // With no answer set, UnionSDK answers 33 (unpaid), which the page sees as ret 0 with
        // UnionSDK's message.
        assertEquals(0, pay.getInt("ret"));
        assertEquals("unpaid: no billing here", pay.getString("msg"));
        UnionLog.assertSent("onPay", "cp_trade_no=o1", "total_fee=600", "product=Gems", "access_token=t9");
        // 32 (paid) becomes ret 1 and 34 (cancelled) becomes ret 2. An empty order is enough,
        // because only the code is checked.
        UnionSDK.getInstance().answerNextPay(32);
        js.onPay("{}");
        assertEquals(1, callback("pay").getInt("ret"));
        UnionSDK.getInstance().answerNextPay(34);
        js.onPay("{}");
        assertEquals(2, callback("pay").getInt("ret"));
    }

    @Test
    public void openGameUrlLoadsTypedUrl() throws Exception {
        Thread bridge = new Thread(js::onOpenGameUrl); // the page's calls come on a background thread
        bridge.start();
        bridge.join();
        // The dialog exists only after the call posted from the bridge thread has run on the idled
        // main looper.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("http://localhost:8000/next.html");
        // Pressing the positive button must load the typed URL into the same WebView once the
        // looper is idled again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://localhost:8000/next.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void exitFinishesActivity() {
        // UnionSDK answers action 35 with 27 at once, so finish() has already run when onExit
        // returns.
        js.onExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsFromManifest() throws Exception {
        assertEquals("bingniao_app_key", js.getAppKey());
        assertEquals("bingniao_pay_sign", js.getPaySign());
        // Only methods annotated with @JavascriptInterface are reachable from page scripts, so
        // getPaySign must stay callable from Java only.
        assertFalse("the pay sign is no page's", JavaInterface.class.getMethod("getPaySign").isAnnotationPresent(JavascriptInterface.class));
        assertEquals("bingniao_channel", js.getJHChannel());
    }

    @Test
    public void switchAccountAnswersCode() throws Exception {
        // switchAccount logs in again and answers the callback stored by
        // setSwitchingAccountCallBack, which start-up must already have set.
        UnionSDK.getInstance().switchAccount();
        JSONObject switched = callback("switch_account");
        assertEquals(1, switched.getInt("ret"));
        assertFalse(switched.getString("authorize_code").isEmpty());
    }
}
