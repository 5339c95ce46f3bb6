/*
 * Runs one HTTP request per call on a new thread with HttpURLConnection. It reads the whole
 * response as UTF-8 text and posts it to the caller's callback through a main-looper Handler, so
 * the callback runs on the UI thread.
 */
package com.lz.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests for the game, made off the main thread; the answer comes back on the main thread.
 */
public class HttpUtils {
    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * Sends body as the request body unless the method is GET; a failed request answers "".
     */
    public static void requestAsyn(final String url, final String body, final String method, final CallBack cb) {
        // Each call starts its own thread; there is no pool, queue or ordering between calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // request never throws: every failure turns into an empty string here.
                final String result = request(url, body, method);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onRequestComplete(result);
                    }
                });
            }
        }).start();
    }

    private static String request(String url, String body, String method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each wait up to ten seconds; a timeout ends in the catch
            // and answers an empty string.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.toUpperCase());
            // A body is written only for methods other than GET and only when it is present, so a
            // POST with a null body sends none.
            if (!"GET".equalsIgnoreCase(method) && body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For status 400 and above the error stream is read, so the callback gets the server's
            // error text rather than an empty string; a null stream gives an empty body.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while (in != null && (n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads stays intact.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpUtils", "request failed: " + url + " " + e);
            return "";
        } finally {
            // Runs on success and failure alike, closing the connection.
            if (conn != null) conn.disconnect();
        }
    }
}
