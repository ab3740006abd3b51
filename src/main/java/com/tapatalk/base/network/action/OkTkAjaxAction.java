package com.tapatalk.base.network.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client for the forum, account and API servers. Requests run off the main thread;
 * the JSON answer (a JSONObject or JSONArray, or null when the request failed) reaches the callback
 * on the main thread.
 * <p>
 * The servers' hosts in the code are placeholders under .example. The one setting
 * {@link #SERVER_PROPERTY} (a system property such as http://127.0.0.1:8080) names the server that
 * answers for all of them; the placeholder host travels in the X-Forwarded-Host header.
 */
public class OkTkAjaxAction {

    public static final String SERVER_PROPERTY = "forumhub.server";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected final Context context;
    /** Whether a post carries the signature of its form (field "sig": the form's SHA-1 in hex). */
    public boolean signRequest;

    public interface CallBack {
        void actionCallBack(Object result);
    }

    public OkTkAjaxAction(Context context) {
        this.context = context;
    }

    public void request(String url, CallBack callBack) {
        send(url, null, callBack);
    }

    public void post(String url, Map<String, ?> params, CallBack callBack) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(param.getKey())).append('=').append(encode(String.valueOf(param.getValue())));
        }
        if (signRequest) {
            body.append("&sig=").append(sign(body.toString()));
        }
        send(url, body.toString(), callBack);
    }

    private static String sign(String form) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(form.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(final String url, final String form, final CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Object result = null;
            try {
                result = parse(fetch(url, form));
            } catch (IOException | JSONException | IllegalArgumentException e) {
                // The callback is told of the failure by a null result.
            }
            final Object answer = result;
            if (callBack != null) {
                main.post(() -> callBack.actionCallBack(answer));
            }
        });
    }

    /** The address that answers for the URL: on the server setting when its host is a placeholder. */
    public static String serverUrl(String url) {
        try {
            URL target = new URL(url);
            String server = System.getProperty(SERVER_PROPERTY);
            return target.getHost().endsWith(".example") && server != null ? server + target.getFile() : url;
        } catch (java.net.MalformedURLException e) {
            return url;
        }
    }

    /** A connection to the URL (through the server setting), for a download. */
    public static HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        connection.setRequestProperty("X-Forwarded-Host", new URL(url).getHost());
        return connection;
    }

    private static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = connect(url);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Object parse(String text) throws JSONException {
        String trimmed = text.trim();
        return trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
