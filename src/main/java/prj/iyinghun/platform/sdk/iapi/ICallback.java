/*
 * A single-method callback that carries a result code and an optional JSON payload, which may be
 * null.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * 游戏传入的回调: 渠道SDK的结果码与数据
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
