/*
 * Holds a channel's app id, key and name as public fields; toString prints only the id and the
 * name, leaving appKey out.
 */
package com.evdelix.union.dl_base.channelapi;

/**
 * The channel's app config, from assets/evdelix_chameleon/channel_config.json.
 */
public class ChannelConfig {
    public String appID;
    public String appKey;
    public String appName;

    @Override
    public String toString() {
        return "ChannelConfig{appID=" + appID + ", appName=" + appName + "}";
    }
}
