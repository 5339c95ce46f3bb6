/*
 * Starts SDK.login when the game asks; the message is ignored.
 */
package com.lz.api;

import com.lz.SDK;

public class Login extends APIBase {
    @Override
    public void callback(String message) {
        SDK.login();
    }
}
