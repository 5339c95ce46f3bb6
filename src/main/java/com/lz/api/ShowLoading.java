/*
 * Calls SDK.showLoading when the game asks, ignoring the message text.
 */
package com.lz.api;

import com.lz.SDK;

public class ShowLoading extends APIBase {
    @Override
    public void callback(String message) {
        SDK.showLoading();
    }
}
