/*
 * Callbacks from the web view about load progress, the page title and the fullscreen button.
 */
package com.evdelix.plugin_core.user_center;

public interface IWebViewProgressCallback {
    void onProgressFinish();

    void onPageFinished(String title);

    void showWithFullscreenButton(boolean show);
}
