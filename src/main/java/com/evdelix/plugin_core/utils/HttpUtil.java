/*
 * Performs plain HTTP GET requests and returns the response body as a string. get does the work
 * synchronously. Each getAsyn overload starts a new thread that calls get and passes the result to
 * the callback. Any failure makes get return null, and callers still receive it through onSuccess.
 */
package com.evdelix.plugin_core.utils;

import android.app.Activity;

import com.evdelix.core.interfaces.UnionCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * 异步的Get请求
     *
     * @param urlStr
     * @param callBack
     */
    public static void getAsyn(final Activity activity,
                               final String urlStr, final UnionCallBack callBack) {
        // A new thread is started for each call; there is no pooling.
        new Thread() {
            public void run() {
                final String result = get(urlStr);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the activity's UI thread, so the callback may touch views.
                        callBack.onSuccess(result);
                    }
                });
            }
        }.start();
    }

    public static void getAsyn(final String urlStr,
                               final UnionCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = get(urlStr);
                // Runs on the worker thread, so the callback must hand off any UI work itself.
                callBack.onSuccess(result);
            }
        }).start();
    }

    public static String get(String urlStr) {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader in = null;
        try {
            url = new URL(urlStr);
            // With no request method set, HttpURLConnection sends a GET.
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            StringBuffer sb = new StringBuffer();
            String line;

            in = new BufferedReader(new InputStreamReader(is));
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null. This includes error status codes, for which
            // getInputStream throws.
            return null;
        } finally {
            if (in != null) {
                try {
                    // Closing the reader also closes the wrapped input stream.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
