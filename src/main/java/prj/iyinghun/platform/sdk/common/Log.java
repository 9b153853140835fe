/*
 * Static helpers that send debug and info messages under the single fixed TAG, so all platform
 * output can be filtered by one tag.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * 平台日志, 统一使用TAG输出到android.util.Log
 */
public class Log {
    public static final String TAG = "YH_SDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
