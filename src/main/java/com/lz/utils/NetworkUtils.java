/*
 * Checks whether the active network seen by Global.main is connected. When it is not, it can show
 * a dialog that cannot be cancelled, whose button opens the system wireless settings.
 */
package com.lz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lz.Global;

/**
 * Connectivity checks for the game activity (Global.main).
 */
public class NetworkUtils {

    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Global.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the user to turn the network on and opens the network settings.
     */
    public static void setNetwork() {
        new AlertDialog.Builder(Global.main)
                .setTitle("网络不可用")
                .setMessage("请打开网络连接")
                .setCancelable(false)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Global.main.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .show();
    }
}
