package com.lz;

import android.app.Application;

import com.evdelix.evdelix_dsdk.EvdelixDsdkChannelAPI;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_common.common.UnionSDKManager;

/**
 * The Application the manifest names: it creates the Evdelix channel API and sends it the
 * app-created event (2).
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the channel API exists, since UnionSdkInfo reads its config through this
        // context.
        UnionSDKManager.getInstance().setCommonContext(this);
        ChannelInterface.sChannelAPI = new SingleSDKChannelAPI.SingleSDKInstantializer<EvdelixDsdkChannelAPI>(
                new EvdelixDsdkChannelAPI()) {
        };
        // Sent right after sChannelAPI is assigned, so the API is in place when the event arrives.
        ChannelInterface.sChannelAPI.onApplicationEvent(2, this);
    }
}
