/*
 * A broadcast receiver base: subclasses get networkChanged with the current type after each
 * connectivity broadcast. The static helpers register and unregister a receiver.
 */
package com.evdelix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Tells networkChanged the current network type on every connectivity change. */
public abstract class NetStateChangeReceiver extends BroadcastReceiver {

    public abstract void networkChanged(NetworkType networkType);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so a receiver registered with a wider filter still reacts
        // only to connectivity changes.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            networkChanged(NetworkUtil.getNetworkType(context));
        }
    }

    public static void register(Context context, NetStateChangeReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegister(Context context, NetStateChangeReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
