/*
 * Runs the game activity end to end under Robolectric: startup, plugin and channel init, login,
 * charge, role reports, logout, exit and lifecycle. Calls from the game go through
 * Global.nativeAndroid.callFromGame, and the test reads back what was sent to the game from its
 * sent list. UnionSdkInner records each call that reaches the core. A local HTTP server answers
 * the update and report URLs, which are pointed at it in setUp, and logs every request URI in
 * hits. Because work runs on the main looper and on background threads, the until helper
 * alternates idling the looper with sleeping until a condition holds.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.evdelix_dsdk.EvdelixDsdkChannelAPI;
import com.evdelix.download.DownLoadManager;
import com.evdelix.download.DownLoadService;
import com.evdelix.network.NetStateChangeReceiver;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.DataReportManager;
import com.google.gson.Gson;
import com.lz.sdk.EvdelixSDKAdapter1;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EvdelixChannelTest {
    /**
     * A charge payload. The core is expected to receive it as "pay Gem 600", that is, product_name
     * and real_pay_money.
     */
    static final String ORDER = "{\"order_id\":\"o1\",\"role_uid\":\"r1\",\"product_name\":\"Gem\",\"product_id\":\"p1\","
            + "\"product_count\":60,\"real_pay_money\":600,\"notify_url\":\"http://127.0.0.1/n\"}";
    /**
     * Format string whose single %s fills role_level, so passing "" gives a role with an empty
     * level.
     */
    static final String ROLE = "{\"action\":\"2\",\"server_id\":\"s1\",\"server_name\":\"S\",\"role_id\":\"r1\","
            + "\"role_name\":\"Hero\",\"role_level\":\"%s\"}";
    HttpServer server;
    String base;
    /**
     * The server handler thread appends while the test thread reads, so the list is synchronized
     * and hit() locks it while streaming.
     */
    final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * These are written on the test thread and read on the server thread. loginReportFailures
     * counts how many login reports should still fail.
     */
    volatile String updateReply = "{\"ret\":0}";
    volatile int updateStatus = 200;
    volatile int loginReportFailures;

    /** The activity of the exit test: the process would end right after finish, so its thread stops there. */
    public static class Game extends MainActivity {
        /**
         * Set before the throw, because nothing after the throw runs and the test polls this flag
         * from its own thread.
         */
        volatile boolean finished;

        @Override
        public void finish() {
            finished = true;
            throw new ThreadDeath();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Global.nativeAndroid and the UnionSdkInner fields are static, so they are reset here so
        // no test inherits another's bridge or failure setting.
        Global.nativeAndroid = null;
        UnionSdkInner.calls.clear();
        UnionSdkInner.loginFailure = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            hits.add(uri);
            // Update requests get updateReply. A login report gets ret 0 while the counter is
            // positive; otherwise the reply is ret 1 with data "zeus-7". The post-decrement runs
            // only for login reports: with a count of 1, the first one sees 1 and fails, and the
            // next sees 0 and succeeds.
            boolean update = uri.startsWith("/update");
            String reply = update ? updateReply : uri.startsWith("/report/login") && loginReportFailures-- > 0
                    ? "{\"ret\":0}" : "{\"ret\":1,\"data\":\"zeus-7\"}";
            byte[] answer = reply.getBytes("UTF-8");
            // Only update requests use a configurable status, so a test can make the update check
            // fail with 500.
            exchange.sendResponseHeaders(update ? updateStatus : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ChannelInterface.sUpdateUrl = base + "/update";
        // The trailing slash lets report paths such as role?... and login?... be appended
        // directly.
        DataReportManager.sReportUrl = base + "/report/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each of up to 100 rounds advances the main looper by 100 ms so posted work runs, checks the
     * condition, and then sleeps 50 ms for background threads. It returns false instead of
     * failing, so callers choose whether to assert.
     */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Returns the payload of the first message with this name that was sent to the game: "" for a
     * null payload, and null if no such message exists. It locks the same list the loop reads.
     */
    static String sent(String name) {
        synchronized (Global.nativeAndroid.sent) {
            for (String[] m : Global.nativeAndroid.sent) {
                if (m[0].equals(name)) return m[1] == null ? "" : m[1];
            }
        }
        return null;
    }

    /**
     * Waits for the message and then reads it. On timeout the result is null, so the caller's
     * comparison fails.
     */
    static String received(String name) throws InterruptedException {
        until(() -> sent(name) != null);
        return sent(name);
    }

    /**
     * Reads the private static adapter field of SDK by reflection, turning any reflection failure
     * into an AssertionError.
     */
    static EvdelixSDKAdapter1 adapter() {
        try {
            Field f = SDK.class.getDeclaredField("adapter");
            f.setAccessible(true);
            return (EvdelixSDKAdapter1) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setup() drives the activity through create, start and resume. The helper then waits until
     * the adapter reports hasInit.
     */
    static <T extends MainActivity> T started(ActivityController<T> controller) throws InterruptedException {
        T activity = controller.setup().get();
        assertTrue(until(() -> adapter().hasInit));
        return activity;
    }

    static MainActivity started() throws InterruptedException {
        return started(Robolectric.buildActivity(MainActivity.class));
    }

    boolean hit(String prefix) {
        synchronized (hits) {
            return hits.stream().anyMatch(h -> h.startsWith(prefix));
        }
    }

    static boolean logged(String part) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void startLoadsThePluginAndInitsTheChannel() throws Exception {
        started();
        // The update check must be the first request the server sees, and it carries the game id.
        assertEquals("/update?gameId=101", hits.get(0));
        assertTrue(UnionSdkInner.calls.contains("registerSdkProtocol"));
        assertTrue(UnionSdkInner.calls.stream().anyMatch(c -> c.startsWith("init ")));
    }

    @Test
    public void loginBeforeInitIsReplayedAndAFailedLoginReloads() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login is called before init has finished. A loginSuccess message still arrives later
        // with the channel's ids and a local uid, so the login is replayed once init completes.
        Global.nativeAndroid.callFromGame("login", "");
        assertFalse(adapter().hasInit);
        JSONObject user = new JSONObject(received("loginSuccess"));
        assertEquals("101", user.getString("game_id"));
        assertEquals("36", user.getString("channel_id"));
        assertEquals("36001", user.getString("game_channel_id"));
        assertEquals("Game", user.getString("game_name"));
        assertEquals("1.0", user.getString("game_ver"));
        assertTrue(user.getString("uid").startsWith("local_"));
        assertFalse(user.getString("session_id").isEmpty());

        // With loginFailure set the core's login fails, and the game is told to reload with an
        // empty payload.
        UnionSdkInner.loginFailure = "取消登录";
        Global.nativeAndroid.callFromGame("login", "");
        assertEquals("", received("reload"));
    }

    @Test
    public void theServerLoginReachesTheCoreAndTheNextOrder() throws Exception {
        started();
        EgretNativeAndroid game = Global.nativeAndroid;
        game.callFromGame("login", "");
        // The server login's token and uid must become accessToken and userId in the union user
        // info, and then the access_token of the next pay.
        game.callFromGame("onLoginRsp", "{\"loginInfo\":{\"token\":\"tok-1\",\"uid\":\"u-1\"}}");
        JSONObject user = new JSONObject(UserCenterCallback.getUnionUserInfo());
        assertEquals("tok-1", user.getString("accessToken"));
        assertEquals("u-1", user.getString("userId"));
        game.callFromGame("charge", ORDER);
        assertTrue(new Gson().toJson(UnionSdkInner.lastPay).contains("\"access_token\":\"tok-1\""));
    }

    @Test
    public void logoutFromTheGameOrTheCoreUiReloads() throws Exception {
        MainActivity activity = started();
        Global.nativeAndroid.callFromGame("login", "");
        // Logout from the core UI and logout from the game both send reload, and the game logout
        // also reaches the core. A further core-UI logout is then only checked for its log line.
        UserCenterCallback.logout(activity, "注销成功");
        assertEquals("", received("reload"));
        Global.nativeAndroid.sent.clear();
        Global.nativeAndroid.callFromGame("logout", "");
        assertEquals("", received("reload"));
        assertTrue(UnionSdkInner.calls.contains("logout"));
        ShadowLog.clear();
        UserCenterCallback.logout(activity, "注销成功");
        assertTrue(logged("账户注销"));
    }

    @Test
    public void aChannelWithItsOwnSwitchSwitchesThroughItsLogin() throws Exception {
        MainActivity activity = started();
        List<Integer> codes = new ArrayList<>();
        // The anonymous channel claims its own account switch, so both login and switchAccount are
        // expected to report code 0 through their callbacks.
        EvdelixDsdkChannelAPI channel = new EvdelixDsdkChannelAPI() {
            @Override
            public boolean isSupportSwitchAccount() {
                return true;
            }
        };
        channel.login(activity, (code, data) -> codes.add(code), null);
        assertTrue(channel.switchAccount(activity, (code, data) -> codes.add(code)));
        assertEquals(List.of(0, 0), codes);
    }

    @Test
    public void chargeReachesTheCoreWhichAnswersUnpaidAndIsDroppedBeforeInit() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // This charge arrives before init and must not reach the core. The second charge, after
        // init, reaches it, and the core answers with an unpaid failure that only shows in the
        // log.
        Global.nativeAndroid.callFromGame("charge", ORDER);
        assertTrue(until(() -> adapter().hasInit));
        assertFalse(UnionSdkInner.calls.stream().anyMatch(c -> c.startsWith("pay")));
        Global.nativeAndroid.callFromGame("charge", ORDER);
        assertTrue(UnionSdkInner.calls.contains("pay Gem 600"));
        assertTrue(logged("buy onFailure : 未支付"));
    }

    @Test
    public void reportRoleIsReportedAndUploadedAndAnEmptyLevelIsOnlyLogged() throws Exception {
        started();
        Global.nativeAndroid.callFromGame("reportRole", String.format(ROLE, "30"));
        // The role report carries the channel ids and then action, role and server fields in this
        // order, and the core gets the same data through uploadUserData.
        assertTrue(until(() -> hit("/report/role?game_id=101&channel_id=36&game_channel_id=36001")));
        String report = hits.stream().filter(h -> h.startsWith("/report/role")).findFirst().get();
        assertTrue(report, report.endsWith("36001&action=2&role_id=r1&role_name=Hero&role_level=30&server_id=s1&server_name=S"));
        assertTrue(UnionSdkInner.calls.stream().anyMatch(c -> c.startsWith("uploadUserData") && c.contains("\"roleLevel\":\"30\"")));

        UnionSdkInner.calls.clear();
        // An empty level logs an uploadUserData error, yet the core call is still made, with an
        // empty roleLevel.
        Global.nativeAndroid.callFromGame("reportRole", String.format(ROLE, ""));
        assertTrue(logged("uploadUserData error"));
        assertTrue(UnionSdkInner.calls.get(0).contains("\"roleLevel\":\"\""));
    }

    @Test
    public void theBackKeyAsksAndExitEndsTheGame() throws Exception {
        Game game = started(Robolectric.buildActivity(Game.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The negative button dismisses the dialog. until(() -> true) idles the main looper once
        // so that any posted exit message would have been delivered before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> true);
        assertNull(sent("onExitGame"));

        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button sends onExitGame to the game and then calls finish, which the Game
        // subclass records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", received("onExitGame"));
        assertTrue(until(() -> game.finished));
    }

    @Test
    public void theLifecycleReachesTheCore() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = started(controller);
        assertSame(activity, EvdelixSdkApi.getContext());
        UnionSdkInner.calls.clear();
        // Every lifecycle step and each activity or permission result must be forwarded to the
        // core in this exact order.
        controller.pause().stop().restart().resume();
        activity.onActivityResult(5, 0, null);
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult 5",
                "onRequestPermissionsResult 3 1 1", "onPause", "onStop", "onDestroy"), UnionSdkInner.calls);
        // After destroy, no NetStateChangeReceiver may remain registered on the application.
        assertFalse(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetStateChangeReceiver));
    }

    @Test
    public void theLoginReportIsRetriedAndItsZeusIdGoesWithRoleReports() throws Exception {
        started();
        // The first login report fails once and is retried, and the "not json" response is
        // expected to produce no report of its own. That gives three login hits: the local login
        // twice and the server login once, with two retry-end log lines.
        loginReportFailures = 1;
        Global.nativeAndroid.callFromGame("login", "");
        Global.nativeAndroid.callFromGame("onLoginRsp", "not json");
        Global.nativeAndroid.callFromGame("onLoginRsp", "{\"loginInfo\":{\"token\":\"tok-2\",\"uid\":\"u-2\"}}");
        assertTrue(until(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("reportLoginDataRetry end{")).count() == 2));
        assertEquals(3, hits.stream().filter(h -> h.startsWith("/report/login")).count());
        assertTrue(hits.stream().anyMatch(h -> h.startsWith("/report/login") && h.contains("uid=local_")));
        assertTrue(hit("/report/login?game_id=101&channel_id=36&game_channel_id=36001&uid=u-2&session_id=tok-2"));
        hits.clear();
        Global.nativeAndroid.callFromGame("reportRole", String.format(ROLE, "31"));
        assertTrue(until(() -> hit("/report/role")));
        // The zeus-7 id returned by the successful login report must be sent with later role
        // reports.
        assertTrue(hits.get(0).contains("uid=u-2&action=2&zeus_user_id=zeus-7&"));
    }

    @Test
    public void initGoesOnAfterAFailedUpdateRequestAndAfterTheUpdateStarts() throws Exception {
        // The first start gets a 500 from the update check and must still init. The second start
        // is offered an update with updateLevel 1 and must still init after the download begins.
        updateStatus = 500;
        started();
        updateStatus = 200;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        updateReply = "{\"ret\":1,\"content\":{\"url\":\"" + base + "/pkg/game_2.apk\",\"md5\":\"ABC1\","
                + "\"updateLevel\":1,\"sdkVersion\":\"2.0\"}}";
        started();
        DownLoadManager manager = DownLoadService.getDownLoadManager();
        try {
            // The download task is keyed by the offered MD5 in lower case, so "ABC1" is found as
            // "abc1". It is stopped and deleted so it does not leak into other tests.
            assertTrue(manager.getTaskInfo("abc1") != null);
        } finally {
            manager.stopAllTask();
            manager.deleteTask("abc1");
        }
    }

    @Test
    public void aFinishedGameDownloadOutlivesALaunchWhoseUpdateIsOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // updateLevel 0 means no update is started. A game download that has reached 100% must
        // keep that progress and its downloaded state across another start.
        updateReply = "{\"ret\":1,\"content\":{\"url\":\"" + base + "/pkg/game_2.apk\",\"md5\":\"ABC1\","
                + "\"updateLevel\":0,\"sdkVersion\":\"2.0\"}}";
        MainActivity activity = started();
        DownLoadApi games = DownLoadApi.getInstance();
        games.startDownLoad(activity, "g1", base + "/games/g1.apk");
        assertTrue(until(() -> games.getProgress(activity, "g1", "com.g1", "") == 100));
        started();
        assertEquals(100, games.getProgress(activity, "g1", "com.g1", ""));
        assertTrue(games.getDownloaded(activity));
    }
}
