/*
 * Passes the game's charge message unchanged to SDK.charge.
 */
package com.lz.api;

import com.lz.SDK;

public class Charge extends APIBase {
    @Override
    public void callback(String message) {
        SDK.charge(message);
    }
}
