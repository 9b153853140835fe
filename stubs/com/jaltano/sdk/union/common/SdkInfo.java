/* Stand-in for the channel UnionSDK's screen and app settings (see README). */
package com.jaltano.sdk.union.common;

import android.util.Log;

import com.jaltano.sdk.union.SDKManager;
import com.jaltano.sdk.union.UnionSDK;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void setOrientation(int orientation) {
        Log.d(UnionSDK.TAG, "setOrientation " + orientation);
    }

    public String getAppKey() {
        return SDKManager.getInstance().getAppKey();
    }
}
