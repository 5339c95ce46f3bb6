/*
 * Registers named handlers with the Egret native player so the game side can call into Android,
 * and sends messages the other way through call. init must run after Global.nativeAndroid is
 * created, since bind and call both use it.
 */
package com.lz;

import com.lz.api.APIBase;
import com.lz.api.Charge;
import com.lz.api.ExitInfo;
import com.lz.api.GetSysInfo;
import com.lz.api.HideLoading;
import com.lz.api.HttpRequest;
import com.lz.api.Login;
import com.lz.api.Logout;
import com.lz.api.OnLoginRsp;
import com.lz.api.Record;
import com.lz.api.ReportRole;
import com.lz.api.ShowLoading;

import java.util.HashMap;
import java.util.Map;

public class API {
    /**
     * Keeps each bound handler by its name; binding the same name twice replaces the earlier
     * entry.
     */
    private static Map<String, APIBase> API_MAP = new HashMap<String, APIBase>();
    public static void init(){
        bind("login",Login.class);
        bind("onLoginRsp",OnLoginRsp.class);
        bind("logout",Logout.class);
        bind("charge",Charge.class);
        bind("exitInfo",ExitInfo.class);
        bind("reportRole",ReportRole.class);
        bind("showLoading",ShowLoading.class);
        bind("hideLoading",HideLoading.class);
        bind("record",Record.class);
        bind("getSysInfo",GetSysInfo.class);
        bind("httpRequest",HttpRequest.class);
    }

    public static void call(String type, String jsonObj){
        Global.nativeAndroid.callExternalInterface(type, jsonObj);
    }

    static void bind(String type, Class<? extends APIBase> _class) {
        APIBase api = APIBase.getInstance(_class);
        API_MAP.put(type, api);
        Global.nativeAndroid.setExternalInterface(type, api);
    }
}
