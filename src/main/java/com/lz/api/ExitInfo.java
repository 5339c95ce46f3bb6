/*
 * Forwards the game's exit-info message unchanged to SDK.setExitInfo.
 */
package com.lz.api;

import com.lz.SDK;

public class ExitInfo extends APIBase {
    @Override
    public void callback(String message) {
        SDK.setExitInfo(message);
    }
}
