/*
 * Forwards the game's login response message unchanged to SDK.onLoginRsp.
 */
package com.lz.api;

import com.lz.SDK;

public class OnLoginRsp extends APIBase {
    @Override
    public void callback(String message) {
        SDK.onLoginRsp(message);
    }
}
