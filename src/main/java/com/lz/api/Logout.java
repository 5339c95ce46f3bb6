/*
 * Calls SDK.logout when the game asks, ignoring the message text.
 */
package com.lz.api;

import com.lz.SDK;

public class Logout extends APIBase {
    @Override
    public void callback(String message) {
        SDK.logout();
    }
}
