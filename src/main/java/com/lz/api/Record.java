/*
 * Passes the game's record message unchanged to SDK.record.
 */
package com.lz.api;

import com.lz.SDK;

public class Record extends APIBase {
    @Override
    public void callback(String message) {
        SDK.record(message);
    }
}
