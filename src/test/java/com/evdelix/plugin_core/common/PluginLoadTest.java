/*
 * Checks what EvdelixSdkApi.init does with the cached plugin APK in the app cache directory. On
 * first start it copies the bundled asset and hands the core its package name. A pending update
 * replaces the plugin only when its MD5 matches the stored update config; otherwise the update
 * file is deleted. A changed stored version drops the update and its config. A recall answer with
 * status true deletes the plugin. A cached file that is not a valid APK makes init throw and
 * removes it, so the next start copies the asset again.
 */
package com.evdelix.plugin_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {
    /**
     * The plugin file is the loaded copy and the update file is a downloaded candidate, both under
     * cache/evdelix. The asset holds the bytes of the bundled evdelix_sdk.apk, so a test can write
     * a known-good update.
     */
    Context app;
    File plugin, update;
    byte[] asset;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "evdelix");
        plugin = new File(dir, "evdelix_app_plugin.apk");
        update = new File(dir, "evdelix_update_plugin.apk");
        asset = app.getAssets().open("evdelix_sdk.apk").readAllBytes();
        // UnionSdkInner.calls is static and records calls into the core, so it is emptied before
        // each test to keep their results apart.
        UnionSdkInner.calls.clear();
    }

    @Test
    public void pluginIsCopiedLoadedUpdatedAndClearedOnNewVersions() throws Exception {
        assertFalse(plugin.exists());
        assertTrue(EvdelixSdkApi.init(app));
        assertTrue(Files.readAllBytes(plugin.toPath()).length > 0);
        // A fresh start must produce exactly one core call, which passes the package name.
        assertEquals(List.of("setPackageName com.evdelix.core"), UnionSdkInner.calls);

        // "bad" cannot hash to the configured fileMd5 of "0", so init must delete the update
        // rather than install it.
        Files.write(update.toPath(), "bad".getBytes());
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config", "{\"fileMd5\":\"0\"}");
        assertTrue(EvdelixSdkApi.init(app));
        assertFalse(update.exists());

        // The plugin is overwritten with "old" and the update gets the real asset plus its true
        // MD5, so after init the plugin must hold the update's bytes.
        Files.write(plugin.toPath(), "old".getBytes());
        Files.write(update.toPath(), asset);
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config",
                "{\"fileMd5\":\"" + FileUtils.getMd5ByFile(update) + "\"}");
        assertTrue(EvdelixSdkApi.init(app));
        assertTrue(FileUtils.compareMd5(plugin, update));

        // Pass 0 changes the stored SDK version string and pass 1 sets the stored app version code
        // to 0. Each change must discard the pending "x" update and clear its config, while a
        // plugin file still exists afterwards.
        for (int i = 0; i < 2; i++) {
            Files.write(update.toPath(), "x".getBytes());
            if (i == 0) PreferenceUtil.putString(app, "evdelix_sdk_cache_version_code", "0.9");
            else PreferenceUtil.putInt(app, "evdelix_app_cache_version_code", 0);
            assertTrue(EvdelixSdkApi.init(app));
            assertFalse(update.exists());
            assertEquals("", PreferenceUtil.getString(app, "evdelix_sdk_plugin_update_config"));
            assertTrue(plugin.exists());
        }
    }

    @Test
    public void recallWithStatusTrueClearsThePlugin() throws Exception {
        final List<String> asked = new ArrayList<>();
        // The reply is kept in a one-element array so the handler lambda reads whatever the test
        // last put in it.
        final String[] answer = {"{\"ret\":1,\"content\":{\"status\":false}}"};
        // Port 0 lets the OS pick a free port, which is read back when the recall URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/recall", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginRecallManager.recallUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/recall";
        try {
            EvdelixSdkApi.init(app);
            // The stored "old&new" pair triggers the recall query, and the assertion below shows
            // it split into old_sdk_version=1.0 and sdk_version=1.1.
            PreferenceUtil.putString(app, PluginRecallManager.EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW, "1.0&1.1");
            EvdelixSdkApi.init(app);
            waitFor(() -> asked.size() == 1);
            assertEquals("sdk_version=1.1&old_sdk_version=1.0&game_id=101&sdk_type=1", asked.get(0));
            // The recall runs off the test thread, so the sleep gives a status-false answer time
            // to act before the test checks that the plugin was kept.
            Thread.sleep(200);
            assertTrue(plugin.exists());

            answer[0] = "{\"ret\":1,\"content\":{\"status\":true}}";
            EvdelixSdkApi.init(app);
            waitFor(() -> !plugin.exists());
            assertEquals("", PreferenceUtil.getString(app, PluginRecallManager.EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anInvalidCachedPluginIsClearedAndTheNextStartLoadsTheAssetOne() throws Exception {
        // With these stored version codes, init is expected to load the garbage file instead of
        // copying the asset. That file is rejected with "sdk plugin not legal" and deleted.
        PreferenceUtil.putInt(app, "evdelix_app_cache_version_code", 1);
        PreferenceUtil.putString(app, "evdelix_sdk_cache_version_code", "1.0");
        plugin.getParentFile().mkdirs();
        Files.write(plugin.toPath(), "not an apk".getBytes());
        try {
            EvdelixSdkApi.init(app);
            fail();
        } catch (RuntimeException e) {
            assertEquals("sdk plugin not legal", e.getMessage());
        }
        assertFalse(plugin.exists());
        assertTrue(EvdelixSdkApi.init(app));
        assertTrue(plugin.exists());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, then asserts once more so that a timeout fails
     * the test.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }
}
