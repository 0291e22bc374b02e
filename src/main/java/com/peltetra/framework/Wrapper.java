/*
 * Reads developer settings from a properties resource beside this class and does the HTTP work for
 * the wrappers. table builds request forms, and post sends them as a URL-encoded POST on a new
 * thread, reporting back on the main thread. okData unwraps the server's status envelope. Nothing
 * is cached: every getDeveloperInfo call reloads the file.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者信息与服务器地址，读自 developer_info.properties；也负责向登录与订单服务器发请求。
 */
public class Wrapper {

    public static Hashtable<String, String> getDeveloperInfo() {
        Properties props = new Properties();
        // The bare name is resolved relative to this class's package. If the resource is absent,
        // the stream is null and props.load throws, which the catch turns into
        // IllegalStateException.
        try (InputStream in = Wrapper.class.getResourceAsStream("developer_info.properties")) {
            props.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("developer_info.properties can't be read", e);
        }
        Hashtable<String, String> info = new Hashtable<String, String>();
        // Copies the entries into a Hashtable; stringPropertyNames only yields keys whose key and
        // value are both strings.
        for (String key : props.stringPropertyNames()) {
            info.put(key, props.getProperty(key));
        }
        return info;
    }

    public static String getSDKParm_r_order_url(String serverName) {
        // The key is serverName plus _r_order_url; for example, serverName s1 looks up
        // s1_r_order_url. The result is null when that key is not configured.
        return getDeveloperInfo().get(serverName + "_r_order_url");
    }

    /** 按顺序把键值放进表里，跳过为 null 的值。 */
    static Hashtable<String, String> table(String[] keys, String... values) {
        // Hashtable.put rejects null values, which is why nulls are skipped. values needs at least
        // keys.length entries or the loop throws ArrayIndexOutOfBoundsException; any extra values
        // are ignored.
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                table.put(keys[i], values[i]);
            }
        }
        return table;
    }

    /** 在后台线程 POST 表单，应答在主线程交给 listener。 */
    static void post(final String url, final Map<String, String> params, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs are joined with & and each key and value is URL-encoded, in Hashtable
                    // iteration order rather than insertion order. For example, a=1 2 is sent as
                    // a=1+2.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        body.append(body.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Any status other than 200 leaves response null, just like an exception. So
                    // the listener can't tell an HTTP error from a network failure.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            in.transferTo(bytes);
                        }
                        response = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // A bad or null URL, an I/O failure and an encoding error all end here and
                    // become onError.
                    response = null;
                }
                final String result = response;
                // The result is handed over on the main looper, so the listener runs there, and it
                // runs exactly once with either the body or onError.
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onError();
                        } else {
                            listener.onResponse(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** 服务器应答 {"status":"ok","data":{...}} 的 data；被拒或读不懂时为 null。 */
    static JSONObject okData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Anything other than status ok gives null. With status ok but no data object,
            // optJSONObject also gives null.
            return "ok".equals(json.optString("status")) ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
