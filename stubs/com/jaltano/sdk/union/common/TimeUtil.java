/* Stand-in for the channel UnionSDK's clock helper (see README): the Unix time in seconds. */
package com.jaltano.sdk.union.common;

public class TimeUtil {
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
