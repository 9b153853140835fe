/*
 * Every method checks one delegate field and, when it is set, passes its arguments on unchanged.
 * When the field is null, the call does nothing and no callback fires. onLoginRsp is the only
 * method that does work of its own first: it writes the user into the shared UserInfo singleton,
 * so the uid and token are stored whether or not a delegate exists.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 游戏调用的渠道SDK接口
 *
 * <p>包装类 (Instantializer.SingleSDKInstantializer) 把渠道实现填入三个字段, 每个调用由此转给它:
 * iAppStatus 收生命周期, iUpdate 收角色信息, iYH_Update 收其余调用. 渠道实现自己的字段为空,
 * 所以它的super调用到此为止.</p>
 */
public abstract class ChannelAPI {
    protected ChannelAPI iAppStatus;
    protected ChannelAPI iUpdate;
    protected ChannelAPI iYH_Update;

    public void init(Activity activity, int screenOrientation, boolean isDebug, String gameVersion,
            ICallback callback) {
        // With no delegate, the callback is never invoked.
        if (iYH_Update != null) {
            iYH_Update.init(activity, screenOrientation, isDebug, gameVersion, callback);
        }
    }

    public void login(Activity activity, ICallback callback) {
        if (iYH_Update != null) {
            iYH_Update.login(activity, callback);
        }
    }

    public void logout(Activity activity, ICallback callback) {
        if (iYH_Update != null) {
            iYH_Update.logout(activity, callback);
        }
    }

    /** 保存登录验证返回的user_id与access_token到UserInfo, 再交给渠道实现 */
    public void onLoginRsp(String jsonRsp, ICallback callback) {
        JSONObject rsp;
        try {
            // Text that fails to parse becomes an empty object, so the optString calls below store
            // empty strings instead of throwing. For example, "not json" leaves both cUid and
            // token as "".
            rsp = new JSONObject(jsonRsp);
        } catch (JSONException e) {
            rsp = new JSONObject();
        }
        // optString gives "" for a missing key, so {"user_id":"u1"} stores cUid u1 and token "".
        UserInfo.getInstance().setcUid(rsp.optString("user_id"));
        UserInfo.getInstance().setToken(rsp.optString("access_token"));
        if (iYH_Update != null) {
            // The raw string is forwarded, not the parsed object, so the delegate parses it again.
            iYH_Update.onLoginRsp(jsonRsp, callback);
        }
    }

    public void buy(Activity activity, HashMap<String, Object> order_info, ICallback callback) {
        if (iYH_Update != null) {
            iYH_Update.buy(activity, order_info, callback);
        }
    }

    public void exit(Activity activity, ICallback callback) {
        if (iYH_Update != null) {
            iYH_Update.exit(activity, callback);
        }
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (iUpdate != null) {
            iUpdate.onLoginRoleInfo(activity, userInfo);
        }
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (iUpdate != null) {
            iUpdate.onUpdateRoleInfo(activity, userInfo);
        }
    }

    /**
     * The four lifecycle methods forward only the activity; none of them takes a callback.
     */
    public void onResume(Activity activity) {
        if (iAppStatus != null) {
            iAppStatus.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        if (iAppStatus != null) {
            iAppStatus.onStop(activity);
        }
    }

    public void onPause(Activity activity) {
        if (iAppStatus != null) {
            iAppStatus.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (iAppStatus != null) {
            iAppStatus.onDestroy(activity);
        }
    }
}
