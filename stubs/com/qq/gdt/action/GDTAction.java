// Stand-in for Tencent GDT's user-action SDK (not served here): sends nothing, lists the actions
// in `actions`; init starts the session tracker g_2.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actions.add("init " + userActionSetId + " " + appSecretKey);
        g_2.mInstance = new g_2();
    }

    public static void logAction(String action) {
        actions.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        actions.add(action + " " + params);
    }
}
