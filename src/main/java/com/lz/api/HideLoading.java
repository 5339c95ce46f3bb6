/*
 * Calls SDK.hideLoading when the game asks, ignoring the message text.
 */
package com.lz.api;

import com.lz.SDK;

public class HideLoading extends APIBase {
    @Override
    public void callback(String message) {
        SDK.hideLoading();
    }
}
