// Stand-in for the Egret Native Android runtime (not served here). It runs no game: it keeps the
// interfaces set on it and what the app sends the game, and lets the game's side call an
// interface by name.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    /** The interfaces set by the app, by name. */
    public final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** What the app sent the game, in order: {name, value}. */
    public final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
    public String url;
    public boolean paused;
    public boolean exited;
    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    /**
     * Always true here, whatever the device; the real runtime checks the device's OpenGL ES
     * version.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        interfaces.put(name, handler);
    }

    public void callExternalInterface(String name, String value) {
        sent.add(new String[]{name, value});
    }

    /** The game's side: calls the interface the app set under this name. */
    public void callFromGame(String name, String message) {
        // A name with no interface set throws NullPointerException.
        interfaces.get(name).callback(message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
    }
}
