/*
 * jsonMsg builds a callback payload holding only {"msg": msg}. A null msg gives an empty object,
 * because put with a null value removes the key.
 */
package prj.iyinghun.platform.sdk.manager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommon {
    /** 只含msg的回调数据 */
    public static JSONObject jsonMsg(String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
