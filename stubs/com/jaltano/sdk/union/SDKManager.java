/* Stand-in for the channel UnionSDK's settings, which UnionSDK.init fills from the manifest (see README). */
package com.jaltano.sdk.union;

import android.util.Log;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    String appKey;
    String paySign;
    String channelId;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setQQCustomerService(String customerService) {
        Log.d(UnionSDK.TAG, "setQQCustomerService " + customerService);
    }
}
