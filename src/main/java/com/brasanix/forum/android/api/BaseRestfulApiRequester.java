/*
 * Both entry points meet in request. A form post encodes the params plus the login fields as the
 * body, while an upload moves them into the url and sends raw bytes as the body. request then
 * builds the url from the configured base and the route, posts, and reads the whole answer as
 * UTF-8 text.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.MCResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The one place that talks HTTP to the forum server (mc_discuz_base_request_url). Every request
 * carries the stored access token and secret. Answers are the server's JSON text, or null when the
 * server can't be reached.
 */
public class BaseRestfulApiRequester {

    public static String doPostRequest(Context context, String route, HashMap<String, String> params) {
        return request(context, route, params, null);
    }

    /** Sends the bytes as the request body; the params go in the url. */
    public static String doUploadRequest(Context context, String route, HashMap<String, String> params, byte[] body) {
        // The encoded params, login fields included, are joined to the route after an '&', because
        // the bytes take the body.
        return request(context, route + "&" + encode(withLogin(context, params)), null, body);
    }

    private static HashMap<String, String> withLogin(Context context, HashMap<String, String> params) {
        // A copy, so the caller's map gets no login fields; caller keys with the same names are
        // overwritten.
        HashMap<String, String> all = new HashMap<String, String>(params);
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
        all.put("accessToken", db.getAccessToken());
        all.put("accessSecret", db.getAccessSecret());
        return all;
    }

    private static String encode(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys go as they are, and values are URL-encoded as UTF-8, with null sent as
                // empty; name "a b" becomes name=a+b. Pairs follow HashMap iteration order.
                sb.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Only UnsupportedEncodingException can land here, and every Java platform supports
            // UTF-8.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static String request(Context context, String route, HashMap<String, String> params, byte[] body) {
        HttpURLConnection conn = null;
        try {
            String url = MCResource.getInstance(context).getString("mc_discuz_base_request_url") + route;
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 20 s for each read; a timeout ends as null through the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // A null body marks a form post, so the body is built here with the login fields.
            if (body == null) {
                body = encode(withLogin(context, params)).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                conn.setRequestProperty("Content-Type", "application/octet-stream");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // getInputStream throws on an HTTP error status, so those answers also come back as
            // null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Every failure is logged with its route and returned as null, so callers can only
            // tell null from text.
            MCLogUtil.e("BaseRestfulApiRequester", route + ": " + e);
            return null;
        } finally {
            // Disconnect runs on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
