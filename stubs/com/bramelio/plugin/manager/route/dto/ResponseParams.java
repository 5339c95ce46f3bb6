// Stand-in for the payment plugin's result (the plugin is not served here), see BramelioPlugin.
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
}
