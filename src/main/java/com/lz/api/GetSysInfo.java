/*
 * Calls SDK.getSysInfo when the game asks; the message is ignored.
 */
package com.lz.api;

import com.lz.SDK;

public class GetSysInfo extends APIBase {
    @Override
    public void callback(String message) {
        SDK.getSysInfo();
    }
}
