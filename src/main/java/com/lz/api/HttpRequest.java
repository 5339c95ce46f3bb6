/*
 * Passes the game's request message unchanged to SDK.httpRequest.
 */
package com.lz.api;

import com.lz.SDK;

public class HttpRequest extends APIBase {
    @Override
    public void callback(String message) {
        SDK.httpRequest(message);
    }
}
