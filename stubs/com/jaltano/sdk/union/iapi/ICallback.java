/* Stand-in for the channel UnionSDK's callback, which can't be had here (see README). */
package com.jaltano.sdk.union.iapi;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code, JSONObject msg);
}
