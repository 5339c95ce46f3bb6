// Stand-in for the Egret runtime's player interface (the Egret Native library is not served here).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /**
     * A native handler that the game calls by name with a message.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
