/*
 * Sends GET or form-encoded POST requests over HttpURLConnection and turns the body of a 200
 * answer into bytes, or into an object of the requested class. The conversion uses a shared Gson
 * that reads Date fields with DateTimeAdapter. Every public call goes through request, which adds
 * a bearer header when a token is given and switches to POST when a form map is given; fromJson
 * then maps a null body to null. A failed connection surfaces as IOException rather than as null.
 */
package com.zalronia.moalem.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalronia.moalem.models.Token;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

/**
 * Talks to the school service: JSON read with Gson, dates through DateTimeAdapter. An answer other
 * than 200 gives null.
 */
public class HttpClient {

    /**
     * Milliseconds, applied to both the connect and the read timeout, so one stalled request can
     * hold its thread for up to 30 s in each phase.
     */
    private static final int TIMEOUT = 30000;

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeAdapter()).create();

    public boolean isOnline(Context context) {
        return NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    /**
     * The password grant: the token, or null when the server refuses the pair.
     */
    public Token AccessToken(String url, Map<String, String> form) throws IOException {
        // No token is sent: the grant's credentials travel only in the form body, and the form
        // also makes this a POST.
        return fromJson(request(url, null, form), Token.class);
    }

    public <T> T Get(String url, String token, Class<T> type) throws IOException {
        return fromJson(request(url, token, null), type);
    }

    /**
     * Raw body bytes, for answers that are not JSON; any non-200 status gives null.
     */
    public byte[] Get(String url, String token) throws IOException {
        return request(url, token, null);
    }

    public <T> T PostParams(String url, String token, Map<String, String> params, Class<T> type) throws IOException {
        return fromJson(request(url, token, params), type);
    }

    private <T> T fromJson(byte[] body, Class<T> type) {
        // The body is decoded as UTF-8 whatever charset the server declares.
        return body == null ? null : gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    /**
     * A GET, or a form POST when form is given; the body of a 200 answer, else null.
     */
    private byte[] request(String url, String token, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    // The separator goes only between fields, so {grant_type=password, username=a
                    // b} gives grant_type=password&username=a+b, because URLEncoder turns a space
                    // into +. Field order follows the map's iteration order.
                    body.append(body.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                // The method and doOutput must be set before getOutputStream, which commits the
                // request; try-with-resources closes the stream before the status is read.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other status, including other 2xx codes, gives null; for a plain GET, reading
            // the code is also what sends the request.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toByteArray();
            }
        } finally {
            // Runs after the body has been copied, and equally on a null return or an exception.
            connection.disconnect();
        }
    }
}
