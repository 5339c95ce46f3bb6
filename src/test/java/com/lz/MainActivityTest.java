/*
 * Drives MainActivity under Robolectric and checks what the game side sees through the
 * EgretNativeAndroid player that the activity stores in Global. It covers the start URL and
 * registered bridge names, the loading view, the no-network dialog, the system-info and HTTP
 * bridges, and the forwarding of game calls and the back key to the SDK adapter. Each test plays
 * the game by calling callFromGame and reads replies from the player's sent list. It idles the
 * main looper so that posted work runs. The reset before each test clears Global's static fields,
 * so every test builds its own activity and player.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.lz.sdk.DefaultSDKAdapter;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Global's fields are static, so without this a test could see the player or layout left by an
     * earlier test; the no-network test relies on the player still being null after setup.
     */
    @Before
    public void reset() {
        Global.nativeAndroid = null;
        Global.rootLayout = null;
        // A loopback address keeps the channel's update check off the network in every test.
        ChannelInterface.sUpdateUrl = "http://127.0.0.1:1/update";
    }

    /**
     * setup() runs the whole create/start/resume lifecycle; callers then read the player from
     * Global, not from the returned activity.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main-looper tasks that are due now; tasks posted with a delay stay queued until the
     * looper clock is advanced, as idleFor does further down.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game got under this name, waiting up to 5 s for background work. */
    static String received(String name) throws InterruptedException {
        // Polls 100 times with a 50 ms sleep, about 5 s, idling the looper each round so that
        // replies posted from other threads get delivered. It returns the payload of the first
        // sent message with that name, or null on timeout; because the first match wins, the HTTP
        // test clears sent before expecting a second reply.
        for (int i = 0; i < 100; i++) {
            idle();
            synchronized (Global.nativeAndroid.sent) {
                for (String[] m : Global.nativeAndroid.sent) {
                    if (m[0].equals(name)) return m[1];
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static boolean loadingShown() {
        // Exactly one child in the root layout counts as loading shown; zero children reads as
        // hidden.
        return Global.rootLayout.getChildCount() == 1;
    }

    @Test
    public void startInitialisesThePlayerAndShowsLoading() throws Exception {
        start();
        idle();
        EgretNativeAndroid player = Global.nativeAndroid;
        // Any run of digits after v= passes, so the exact value is not pinned.
        assertTrue(player.url.matches("http://localhost/game/index\\.html\\?v=\\d+"));
        // Every bridge name the game may call must be registered on the player, including the two
        // @-prefixed ones that the tests below use for state and error reports.
        for (String name : new String[]{"login", "onLoginRsp", "logout", "charge", "exitInfo", "reportRole",
                "showLoading", "hideLoading", "record", "getSysInfo", "httpRequest", "@onState", "@onError"}) {
            assertNotNull(name, player.interfaces.get(name));
        }
        assertTrue(loadingShown());

        player.callFromGame("@onState", "{\"state\":\"running\"}");
        idle();
        // A running state does not hide loading at once: it is still shown right after idling.
        assertTrue(loadingShown());
        // Real time has to pass (a Thread.sleep, not idleFor) before the next idle shows loading
        // hidden.
        Thread.sleep(2000);
        idle();
        assertFalse(loadingShown());

        player.callFromGame("@onError", "{\"error\":\"load\"}");
        // The error must not replace the player immediately.
        assertSame(player, Global.nativeAndroid);
        // Only after the looper clock moves 2 s has the old player exited and a new one, with its
        // bridges registered again, been stored in Global.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.exited);
        assertNotSame(player, Global.nativeAndroid);
        assertNotNull(Global.nativeAndroid.interfaces.get("login"));
    }

    @Test
    public void withoutNetworkTheUserIsAskedAndTheStartWaitsForResume() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, setup shows a dialog instead of creating the player.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(Global.nativeAndroid);

        // A connected Wi-Fi network plus a pause/resume cycle must then create the player, so the
        // start is retried on resume.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller.pause().resume();
        assertNotNull(Global.nativeAndroid.url);
    }

    @Test
    public void getSysInfoAnswersTheDevice() throws Exception {
        start();
        Global.nativeAndroid.callFromGame("getSysInfo", "{}");
        // The reply arrives asynchronously under getSysInfoSuccess, so it is polled for; its
        // fields must equal the Build values of the Robolectric device.
        JSONObject info = new JSONObject(received("getSysInfoSuccess"));
        assertEquals("Android", info.getString("os"));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("version"));
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
    }

    @Test
    public void httpRequestAnswersWithTheSameRid() throws Exception {
        // Port 0 lets the OS pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final List<String> bodies = new ArrayList<>();
        server.createContext("/echo", exchange -> {
            // Records the method and raw body of each request so the test can check what actually
            // went over the wire.
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "pong".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            start();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            // Keys starting with __ steer the request (URL, method, request id). The body
            // assertion shows that only the remaining key a is posted, as {"a":1}.
            Global.nativeAndroid.callFromGame("httpRequest",
                    "{\"__url\":\"" + url + "\",\"__method\":\"POST\",\"__rid\":\"7\",\"a\":1}");
            JSONObject done = new JSONObject(received("httpRequestComplete"));
            // rid comes back exactly as given, so the game can pair each reply with its request.
            assertEquals("7", done.getString("rid"));
            assertEquals("pong", done.getString("result"));
            assertEquals("POST {\"a\":1}", bodies.get(0));

            // Cleared so that received cannot return the first reply again.
            Global.nativeAndroid.sent.clear();
            // Without __url nothing can be sent, yet a completion still arrives, carrying an empty
            // result string.
            Global.nativeAndroid.callFromGame("httpRequest", "{\"__method\":\"GET\",\"__rid\":\"8\"}");
            JSONObject failed = new JSONObject(received("httpRequestComplete"));
            assertEquals("", failed.getString("result"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showAndHideLoading() {
        start();
        // Idling lets any work these calls posted to the main thread run before loading is
        // checked.
        Global.nativeAndroid.callFromGame("hideLoading", "{}");
        idle();
        assertFalse(loadingShown());
        Global.nativeAndroid.callFromGame("showLoading", "{}");
        idle();
        assertTrue(loadingShown());
    }

    /**
     * Logs each adapter call with its argument, in call order, in place of what DefaultSDKAdapter
     * would do.
     */
    static class RecordingAdapter extends DefaultSDKAdapter {
        final List<String> calls = new ArrayList<>();

        @Override public void login() { calls.add("login"); }
        @Override public void logout() { calls.add("logout"); }
        @Override public void onLoginRsp(String s) { calls.add("onLoginRsp " + s); }
        @Override public void charge(String s) { calls.add("charge " + s); }
        @Override public void reportRole(String s) { calls.add("reportRole " + s); }
        /**
         * Logged as exitInfo to match the bridge name the game calls, not the method name.
         */
        @Override public void setExitInfo(String s) { calls.add("exitInfo " + s); }
        @Override public void record(String s) { calls.add("record " + s); }
        @Override public void exit() { calls.add("exit"); }
    }

    @Test
    public void gameCallsAndTheBackKeyReachTheAdapter() {
        MainActivity activity = start();
        RecordingAdapter adapter = new RecordingAdapter();
        // Installing the recorder after start means the bridge calls below reach it rather than
        // the adapter set up during start.
        SDK.init(adapter);
        EgretNativeAndroid game = Global.nativeAndroid;
        // login and logout get an empty string; their adapter methods take no argument, so nothing
        // of it is logged.
        game.callFromGame("login", "");
        game.callFromGame("logout", "");
        game.callFromGame("charge", "{\"c\":1}");
        game.callFromGame("reportRole", "{\"r\":1}");
        game.callFromGame("onLoginRsp", "{\"t\":1}");
        game.callFromGame("exitInfo", "{\"e\":1}");
        game.callFromGame("record", "{\"x\":1}");
        // The back key must be consumed (true returned) and must end in the adapter's exit, the
        // last expected entry.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("login", "logout", "charge {\"c\":1}", "reportRole {\"r\":1}", "onLoginRsp {\"t\":1}",
                "exitInfo {\"e\":1}", "record {\"x\":1}", "exit"), adapter.calls);
    }
}
