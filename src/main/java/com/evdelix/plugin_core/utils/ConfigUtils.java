/*
 * Reads the bundled asset "evdelix_chameleon/sdk_config.json" as UTF-8 text and parses it into a
 * JSONObject. getConfigJson returns null when the asset can't be opened or read, or when the text
 * is not valid JSON.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String EVDELIX_JSON_CONFIG_PATH = "evdelix_chameleon" + File.separator + "sdk_config.json";

    private static final String CONFIG_FILE_NAME = "sdk_config.json";

    public static JSONObject getConfigJson(Context context) {
        JSONObject result = null;
        try {
            InputStream is = context.getAssets().open(EVDELIX_JSON_CONFIG_PATH);
            Log.d("", "JSON_CONFIG_PATH: " + EVDELIX_JSON_CONFIG_PATH);
            // 字符流
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String temp;
            // readLine drops line terminators, so the lines are joined with no separator before
            // parsing.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
            Log.d("", "json from StringBuilder, json string: " + sb.toString());
            // The text must be a single JSON object; a top-level array or other value throws a
            // JSONException here.
            result = new JSONObject(sb.toString());
        } catch (JSONException e) {
            Log.e("", "getConfigJson, JSONException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("", "getConfigJson, IOException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("", "getConfigJson, Exception. error=" + e.getMessage());
            e.printStackTrace();
        }
        // Still null if any of the catch blocks ran.
        return result;
    }
}
