package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;

import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

/**
 * A channel's API object: its user and pay halves, plus the calls made on the channel as a whole.
 */
public abstract class ChannelAPI {
    /**
     * Set by each subclass. ChannelInterface calls through these fields without a null check.
     */
    protected IChannelUserAPI mUserAPI;
    protected IChannelPayAPI mPayAPI;

    public abstract void init(Activity activity, boolean isSdkDebugModel, IDispatcherCb dispatcherCb);

    public abstract void onApplicationEvent(int eventType, Object... params);

    public abstract void exit(Activity context, IDispatcherCb dispatcherCb);
}
