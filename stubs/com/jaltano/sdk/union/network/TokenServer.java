/*
 * Stand-in for the channel UnionSDK's OAuth token server (see README), on this machine:
 *   java -cp target/classes com.jaltano.sdk.union.network.TokenServer PORT [JH_SIGN]
 * POST /oauth/token with authorize_code, app_key, time and sign answers ret 1 with an access_token
 * and a user_id made from the request when sign is the MD5 that the app computes with JH_SIGN
 * (by default YOUR_JH_SIGN, as the app signs), and ret 0 otherwise.
 */
package com.jaltano.sdk.union.network;

import com.jaltano.sdk.union.common.Security;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TokenServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "YOUR_JH_SIGN");
        System.out.println("Token server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port, String jhSign) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            String code = form.get("authorize_code");
            String sign = Security.generateMD5String("authorize_code=" + code + "&app_key=" + form.get("app_key")
                    + "&jh_sign=" + jhSign + "&time=" + form.get("time"));
            String body = sign.equals(form.get("sign"))
                    ? "{\"ret\":1,\"content\":{\"access_token\":\"" + Security.generateMD5String(code + form.get("time"))
                    + "\",\"user_id\":\"" + Security.generateMD5String(code).substring(0, 12) + "\"}}"
                    : "{\"ret\":0,\"msg\":\"bad sign\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
