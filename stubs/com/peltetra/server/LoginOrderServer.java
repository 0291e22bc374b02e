/*
 * Stand-in for the framework's login and order server (not the real server): a small JDK
 * HttpServer on the address that developer_info.properties names. Login answers the posted user
 * and refuses an empty token; order answers a new order id and refuses one without product or role.
 */
package com.peltetra.server;

import com.peltetra.framework.Wrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class LoginOrderServer {
    private static HttpServer sServer;
    private static final AtomicLong sOrders = new AtomicLong();

    /** Starts the server once; later calls leave it running. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        URL login = new URL(Wrapper.getDeveloperInfo().get("login_url"));
        URL order = new URL(Wrapper.getSDKParm_r_order_url("oasgames"));
        sServer = HttpServer.create(new InetSocketAddress(login.getHost(), login.getPort()), 0);
        sServer.createContext(login.getPath(), new Answer() {
            JSONObject answer(Map<String, String> form) throws Exception {
                if (form.getOrDefault("token", "").isEmpty()) {
                    return refuse("token is empty");
                }
                return ok(new JSONObject().put("pid", form.get("pid"))
                        .put("pid_prefix", form.getOrDefault("server_name", "") + "_")
                        .put("user_type", form.get("user_type")).put("nickname", form.get("nickname")));
            }
        });
        sServer.createContext(order.getPath(), new Answer() {
            JSONObject answer(Map<String, String> form) throws Exception {
                if (form.getOrDefault("product_id", "").isEmpty() || form.getOrDefault("role_id", "").isEmpty()) {
                    return refuse("product or role is missing");
                }
                return ok(new JSONObject().put("order_id", "OAS" + System.currentTimeMillis() + "-"
                        + sOrders.incrementAndGet()));
            }
        });
        sServer.start();
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", "ok").put("data", data);
    }

    static JSONObject refuse(String error) throws Exception {
        return new JSONObject().put("status", "fail").put("error", error);
    }

    abstract static class Answer implements HttpHandler {
        abstract JSONObject answer(Map<String, String> form) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] out;
            try {
                out = answer(form).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }
}
