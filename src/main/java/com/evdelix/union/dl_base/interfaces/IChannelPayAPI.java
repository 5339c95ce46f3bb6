/*
 * Lists the pay operations a channel implements: charge takes a currency name and a rate, buy
 * takes a product and a count, and getPayToken returns the pay token. Each payment result goes to
 * the IDispatcherCb passed in.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;

/**
 * The pay half of a channel API.
 */
public interface IChannelPayAPI {
    void charge(Activity context, String orderId, String roleId, String roleName, String serverId, String currencyName,
                String payInfo, int rate, int realPayMoney, boolean allowUserChange,
                String notifyUrl, IDispatcherCb dispatcherCb);

    /**
     * ChannelInterface.buy forwards its arguments here in this order.
     */
    void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
             String serverId, String serverName, String productName, String productID,
             String payInfo, int productCount, int realPayMoney, String notifyUrl, String extraInfo, IDispatcherCb cb);

    String getPayToken();
}
