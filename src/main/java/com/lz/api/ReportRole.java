/*
 * Forwards the game's role report message unchanged to SDK.reportRole.
 */
package com.lz.api;

import com.lz.SDK;

public class ReportRole extends APIBase {
    @Override
    public void callback(String message) {
        SDK.reportRole(message);
    }
}
