/*
 * Stand-in for the channel UnionSDK's HTTP client (see README): hands each request to the real
 * AsyncHttpClient. The system property union.server (such as http://127.0.0.1:8081) replaces the
 * URL's scheme, host and port, so that a request reaches the token server stand-in on this machine.
 */
package com.jaltano.sdk.union.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AsyncHttpClientInstance {
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        String server = System.getProperty("union.server");
        CLIENT.post(server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server), params, handler);
    }
}
