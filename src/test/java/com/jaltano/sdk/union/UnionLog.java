/*
 * Reads what UnionSDK logged under its TAG through Robolectric's ShadowLog, one message per line,
 * and asserts on the most recent logged call of a given name.
 */
package com.jaltano.sdk.union;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLog;

/** What reached the UnionSDK stand-in, from its log. */
public class UnionLog {
    public static String text() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnionSDK.TAG)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** Asserts that the last call logged as call sent each of these. */
    public static void assertSent(String call, String... sent) {
        // Splitting on the call name at a line start puts the last such call's arguments in the
        // final piece. For example, "onPay {a=1}\nonPay {b=2}\n" splits into "", "{a=1}" and
        // "{b=2}\n", and the line kept is "{b=2}". When the call was never logged, the single
        // piece fails the length check.
        String[] calls = text().split("(^|\n)" + call + " ");
        String line = calls[calls.length - 1].split("\n")[0];
        assertTrue(call + " not logged", calls.length > 1);
        for (String value : sent) {
            assertTrue(line, line.contains(value));
        }
    }
}
