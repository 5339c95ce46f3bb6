package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

/**
 * An account-action listener that does nothing; override what is needed.
 */
public class ActionListenerAdapter implements IAccountActionListener {
    /**
     * Does nothing; subclasses override it to react to a channel-side logout.
     */
    @Override
    public void onAccountLogout() {
    }
}
