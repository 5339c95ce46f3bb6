/*
 * A single callback that delivers the user's real-name verification type as an int.
 */
package com.evdelix.plugin_core.callback;

/**
 * 通知宿主用户的实名认证类型
 */
public interface RealNameCallback {
    void onRealNameCallback(int type);
}
