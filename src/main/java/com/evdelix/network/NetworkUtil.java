/*
 * Maps the active network to a NetworkType.
 */
package com.evdelix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none; any connected type
        // other than wifi counts as mobile.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
