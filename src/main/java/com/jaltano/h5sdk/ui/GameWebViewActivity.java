/*
 * Hosts the game page in a WebView and links it to UnionSDK. onCreate hands this activity and the
 * WebView to the static JavaInterface, exposes a JavaInterface object to page scripts under
 * INTERFACE_NAME, then starts UnionSDK.init. Only when init answers 64 is the GAME_URL page from
 * the manifest meta-data loaded, so the page never runs before the SDK is ready. exit() is static
 * and acts on the activity that JavaInterface holds, so it needs onCreate to have run first.
 */
package com.jaltano.h5sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixnevio.bingniao.R;
import com.jaltano.sdk.union.UnionSDK;
import com.jaltano.sdk.union.iapi.ICallback;

import org.json.JSONObject;

/**
 * 启动页: 在webView1中打开游戏页面 (清单中的GAME_URL), 并连接JavaInterface与UnionSDK
 */
public class GameWebViewActivity extends Activity {
    private static final String TAG = "GameWebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final WebViewBase webView = findViewById(R.id.webView1);
        JavaInterface.setActivity(this);
        JavaInterface.setWebView(webView);
        // Added before any URL is loaded, because a WebView exposes an added interface only to
        // pages loaded after the call.
        webView.addJavascriptInterface(new JavaInterface(), JavaInterface.INTERFACE_NAME);

        // 初始化成功后设置已知, 再打开游戏页面
        UnionSDK.getInstance().init(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                // Any other code leaves the WebView empty, and the failure is only logged.
                if (code != 64) {
                    Log.e(TAG, "UnionSDK init failed: " + code);
                    return;
                }
                try {
                    webView.loadUrl(getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("GAME_URL"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出: 35 请求UnionSDK退出, 返回27时关闭当前Activity
     */
    public static void exit() {
        // This is the activity that onCreate passed to JavaInterface.setActivity.
        final Activity activity = JavaInterface.mActivity;
        UnionSDK.getInstance().invokeAction(activity, 35, null, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                // Only 27 finishes the activity; any other answer leaves it open.
                if (code == 27) {
                    activity.finish();
                }
            }
        });
    }
}
