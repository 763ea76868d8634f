/*
 * Sends one blocking request per call. It encodes the params, puts them in the URL for GET or in a
 * form body for other methods, and returns the whole 200 response as UTF-8 text. Call it off the
 * main thread.
 */
package com.ralvenex.befriend.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection: params go in the query string for GET and in a form body otherwise.
 */
public class HttpHelper {

    public static String request(String url, Map<String, String> headers, Map<String, Object> params, String method)
            throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each key and value is URL-encoded, and values go through String.valueOf, so {a:
                // "x y", b: 2} gives a=x+y&b=2 and a null value becomes the text null.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        boolean get = "GET".equals(method);
        if (get && query.length() > 0) {
            // Joins with & when the url already has a query string, and with ? otherwise.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Caller headers are set first, so the Content-Type set below replaces any the caller gave
        // for non-GET requests.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (!get) {
            // Must come before getOutputStream; the body is sent even when it is empty.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        try {
            // Any other status, including other 2xx codes, becomes an IOException that names the
            // code and the url.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
