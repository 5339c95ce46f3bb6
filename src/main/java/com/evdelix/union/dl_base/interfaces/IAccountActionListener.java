package com.evdelix.union.dl_base.interfaces;

/**
 * Account actions that the channel starts itself, e.g. a logout from its own UI.
 */
public interface IAccountActionListener {
    /**
     * ActionListenerAdapter gives an empty default.
     */
    void onAccountLogout();
}
