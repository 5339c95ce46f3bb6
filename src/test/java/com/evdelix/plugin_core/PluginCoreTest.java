/*
 * Robolectric tests for the plugin core layer. They drive EvdelixSdkApi, the ISdkProtocol proxy
 * held in UnionSdkInner.sdkProtocol, and the user-center dialog with its web view, page clients
 * and JavaScript interface. Results are checked through recorded lists such as
 * UnionSdkInner.calls, GameReportHelper.events and GDTAction.actions, and through the test's own
 * got list. setUp resets those lists and flags and then initializes the SDK with logout and init
 * callbacks, so each test starts with "init ok" in got.
 */
package com.evdelix.plugin_core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.common.analysis.GdtHostPartners;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.user_center.BaseWebView;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterChromeClient;
import com.evdelix.plugin_core.user_center.UserCenterDialog;
import com.evdelix.plugin_core.user_center.UserCenterJsInterface;
import com.evdelix.plugin_core.user_center.UserCenterWebView;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.g_2;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PluginCoreTest {
    Activity activity;
    /**
     * Answers from every cb callback and test listener, in arrival order, as "name ok" or "name
     * fail msg".
     */
    final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These recorded calls and flags are static, so they are cleared here to keep the tests
        // independent.
        UnionSdkInner.calls.clear();
        UnionSdkInner.paid = false;
        PayTask.paid = false;
        GameReportHelper.events.clear();
        GDTAction.actions.clear();
        g_2.mInstance = null;
        // Drops the dialog held from an earlier test and the real-name callback before
        // initializing again.
        DialogManger.setUserCenterDialog(null);
        EvdelixSdkApi.setmRealNameCallback(null);
        EvdelixSdkApi.init(activity);
        EvdelixSdkApi.setLogoutCallBack(cb("logout callback"));
        // initSdk answers the init callback, which puts "init ok" first in got.
        EvdelixSdkApi.initSdk(activity, cb("init"));
    }

    UnionCallBack cb(final String name) {
        return new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // For a LoginResponse it also records whether the account starts with local_, e.g.
                // "login ok true".
                got.add(name + " ok" + (data instanceof LoginResponse ? " " + ((LoginResponse) data).getUnionUserAccount().startsWith("local_") : ""));
            }

            @Override
            public void onFailure(String msg) {
                got.add(name + " fail " + msg);
            }
        };
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, idling the main looper and sleeping 50 ms each time, for answers
        // that come later.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The expected report events show this total of 600 as 6, the total divided by 100, while the
     * host purchase report carries 600.
     */
    static PayInfo payInfo() {
        PayInfo pay = new PayInfo();
        pay.setProduct_name("gems");
        pay.setProduct_id("p1");
        pay.setProduct_amount(2);
        pay.setTotal_charge(600);
        return pay;
    }

    /**
     * Starts a login and then delivers the login response for user u9 with token tk, so the
     * user-center tests have a signed-in user.
     */
    UnionUserInfo signIn() {
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("u9");
        user.setAccess_token("tk");
        EvdelixSdkApi.login(activity, cb("login"));
        EvdelixSdkApi.onLoginRsp(activity, user);
        return user;
    }

    /**
     * Opens the user center for the signed-in user at a local URL and returns the dialog that
     * DialogManger holds.
     */
    UserCenterDialog showUserCenter() {
        UnionSdkInner.sdkProtocol.showUsercenter(activity, signIn(), "produce", "power", "http://127.0.0.1/uc");
        return DialogManger.getUserCenterDialog();
    }

    View view(Dialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Each bridge call must reach the core in order, and its answer must come back; the first pay
     * fails while UnionSdkInner.paid is false and the second succeeds.
     */
    @Test
    public void bridgeCallsReachTheCoreAndItsAnswersComeBack() {
        EvdelixSdkApi.login(activity, cb("login"));
        EvdelixSdkApi.pay(activity, payInfo(), cb("pay"));
        UnionSdkInner.paid = true;
        EvdelixSdkApi.pay(activity, payInfo(), cb("pay"));
        EvdelixSdkApi.logout(activity, cb("logout"));
        EvdelixSdkApi.onCreate(activity, null);
        EvdelixSdkApi.onStart(activity);
        EvdelixSdkApi.onResume(activity);
        EvdelixSdkApi.onPause(activity);
        EvdelixSdkApi.onStop(activity);
        EvdelixSdkApi.onRestart(activity);
        EvdelixSdkApi.onDestroy(activity);
        EvdelixSdkApi.uploadUserData(activity, new JSONObject());
        EvdelixSdkApi.onActivityResult(7, Activity.RESULT_OK, null);
        EvdelixSdkApi.onRequestPermissionsResult(activity, 3, new String[]{"p"}, new int[]{0});
        ExitCallBack exit = new ExitCallBack() {
            @Override
            public void onContinueGame() {
                got.add("continue");
            }

            @Override
            public void onExitGame() {
                got.add("exit");
            }
        };
        // The negative button continues the game and the positive one exits, each after its own
        // exit call.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            EvdelixSdkApi.exit(activity, exit);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(List.of("init ok", "login ok true", "pay fail 未支付", "pay ok", "logout callback ok", "continue", "exit"), got);
        // onRequestPermissionsResult is recorded with the request code and the lengths of both
        // arrays: 3 1 1.
        assertEquals(List.of("setPackageName com.evdelix.core", "registerSdkProtocol", "init evdelix_default",
                "login", "pay gems 600", "pay gems 600", "logout", "onCreate", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onDestroy", "uploadUserData {}", "onActivityResult 7",
                "onRequestPermissionsResult 3 1 1", "exit", "exit"), UnionSdkInner.calls);
        // The proxy registered with the core is a ProxyImpl.
        assertTrue(UnionSdkInner.sdkProtocol instanceof ProxyImpl);
        assertEquals(activity, EvdelixSdkApi.getContext());
    }

    /**
     * The dialog loads the given URL. Back goes back in page history, and the expand button
     * switches the page width between -1 (MATCH_PARENT) and its first value. A tap on the root
     * closes the dialog and shows the float window without logging out.
     */
    @Test
    public void userCenterOpensOnTheAccountUrlAndATapOutsideClosesIt() {
        UserCenterDialog dialog = showUserCenter();
        assertTrue(dialog.isShowing());
        UserCenterWebView web = (UserCenterWebView) view(dialog, "uc_webview");
        assertEquals("http://127.0.0.1/uc", shadowOf(web).getLastLoadedUrl());
        assertEquals("u9", web.getUserInfo().getUnion_user_id());

        // Back only navigates when the page can go back, so that state is set first.
        shadowOf(web).setCanGoBack(true);
        view(dialog, "tv_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        TextView expand = (TextView) view(dialog, "evdelix_uc_expansion");
        View page = view(dialog, "ll_uc_view_root");
        int width = page.getLayoutParams().width;
        expand.performClick();
        assertEquals("退出全屏", expand.getText().toString());
        assertEquals(-1, page.getLayoutParams().width);
        expand.performClick();
        assertEquals("全屏", expand.getText().toString());
        assertEquals(width, page.getLayoutParams().width);

        view(dialog, "ll_evdelix_usercenter_root").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(UnionSdkInner.calls.contains("showFloatWindow"));
        assertFalse(UnionSdkInner.calls.contains("logout"));

        // dismissUsercenter closes an open dialog from outside it.
        dialog = showUserCenter();
        UnionSdkInner.sdkProtocol.dismissUsercenter(activity);
        assertFalse(dialog.isShowing());
    }

    /**
     * Covers payment results, analytics reports, host GDT reports, the OAID and the real-name type
     * passed through the proxy.
     */
    @Test
    public void proxyPaysReportsAndPassesTheRealNameTypeOn() throws Exception {
        ISdkProtocol proxy = UnionSdkInner.sdkProtocol;
        proxy.startAlipay(activity, "order=1", cb("alipay"));
        // The answer is polled for; an unpaid PayTask gives "alipay fail null".
        waitFor(() -> got.contains("alipay fail null"));
        PayTask.paid = true;
        proxy.startAlipay(activity, "order=2", cb("alipay"));
        waitFor(() -> got.contains("alipay ok"));
        // Empty and non-empty info give different toasts, but both fail the callback with null.
        proxy.startMiniProgram(activity, "", cb("mini"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("mini fail null", got.get(got.size() - 1));
        proxy.startMiniProgram(activity, "info", cb("mini"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("mini fail null", "mini fail null"), got.subList(got.size() - 2, got.size()));

        // The analytics config takes aid and channel from the JSON; the expected line also fixes
        // uriConfig 0, enablePlay true and logging off.
        proxy.initAnalysis(activity, new JSONObject("{\"appName\":\"g\",\"unionChannel\":\"c1\",\"aid\":123}"));
        assertEquals("123 c1 0 true false", AppLog.config.aid + " " + AppLog.config.channel + " "
                + AppLog.config.uriConfig + " " + AppLog.config.enablePlay + " " + AppLog.enableLog);
        proxy.register("mobile");
        proxy.login("mobile");
        proxy.payComplete(new JSONObject("{\"payType\":\"alipay\"}"), payInfo());
        assertEquals(List.of("register mobile true", "login mobile true", "purchase gems gems p1 2 alipay ¥ true 6"),
                GameReportHelper.events);

        // Host reports: an inactive start records nothing, an active start records START_APP, and
        // the purchase carries value 600, the product name and the user id.
        EvdelixSdkApi.onApplicationCreate(activity);
        UnionUserInfo user = signIn();
        IHostAnalysisProtocol host = proxy.getHostAnalysisProtocol();
        host.active(activity, false);
        host.active(activity, true);
        host.register("mobile");
        host.payComplete(payInfo(), user);
        assertEquals(List.of("init host_gdt_action_set host_gdt_secret_key", "START_APP", "REGISTER",
                "PURCHASE {\"value\":600,\"name\":\"gems\",\"outer_action_id\":\"u9\"}"), GDTAction.actions);
        EvdelixSdkApi.onCreate(activity, null);
        for (int code = -17040456; code <= -17040449; code++) host.upgrade(code);
        g_2 gdt = g_2.mInstance;
        assertEquals("1 1 false", gdt.a + " " + gdt.b + " " + gdt.inForeground);
        // Pause and resume are recorded for each activity class, pause before resume.
        assertEquals(List.of("PAUSE DLProxyActivity", "RESUME DLProxyActivity", "PAUSE Activity", "RESUME Activity"),
                gdt.resumeAndPause);

        // getOaid answers "0" here and also stores it under the oaid preference key.
        assertEquals("0", proxy.getOaid(activity));
        assertEquals("0", PreferenceUtil.getString(activity, "oaid"));
        EvdelixSdkApi.setmRealNameCallback(type -> got.add("real name " + type));
        // The type reaches the real-name callback and is stored in the user info, as the
        // serialized JSON shows.
        proxy.setUserRealNameType(2);
        assertTrue(got.contains("real name 2"));
        assertTrue(new com.google.gson.Gson().toJson(EvdelixSdkApi.mUnionUserInfo).contains("\"union_realname_type\":2"));

        GDTAction.actions.clear();
        // With GDT_PERCENT_REPORT removed from the metadata, a fresh GdtHostPartners still inits
        // and reports register.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("GDT_PERCENT_REPORT");
        GdtHostPartners partners = new GdtHostPartners();
        partners.init(activity);
        partners.register("mobile");
        assertEquals(List.of("init host_gdt_action_set host_gdt_secret_key", "REGISTER"), GDTAction.actions);
    }

    /**
     * Calls the page can make through the JavaScript interface: user, debug and account info,
     * events, clipboard, browser, sharing, the logout confirmation and the real-name callback.
     */
    @Test
    public void userCenterPageCallsReachTheSdk() throws Exception {
        UserCenterDialog dialog = showUserCenter();
        UserCenterJsInterface js = (UserCenterJsInterface) shadowOf((UserCenterWebView) view(dialog, "uc_webview"))
                .getJavascriptInterface(UserCenterJsInterface.INTERFACE_NAME);
        assertTrue(js.getUserInfo().contains("\"union_user_id\":\"u9\""));
        assertEquals("evdelix_default", new JSONObject(js.getDebugInfo()).getString("channel"));
        JSONObject info = new JSONObject(js.getAddicaionInfo());
        // Account info: token tk, app id 101, user u9 and an account starting with local_.
        assertEquals("tk 101 u9 true", info.getString("accessToken") + " " + info.getString("appId") + " "
                + info.getString("userId") + " " + info.getString("userAccount").startsWith("local_"));
        assertEquals("101 tk mobile", js.getUnion_app_id() + " " + js.getAccess_token() + " " + js.getNetType());
        js.uploadData("e");
        js.onEvent("h5_open");
        js.onEvent("h5_pay", "{}");
        js.showWithFullscreenButton(true);
        js.shakeSwitch(false);
        assertFalse(js.getShakeState());
        js.copyText("abc");
        assertEquals("abc", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        js.jumpToBrowser("http://127.0.0.1/x");
        assertEquals("http://127.0.0.1/x", shadowOf(activity).getNextStartedActivity().getDataString());
        PreferenceUtil.putString(activity, "share_info", "play");
        js.shareGame();
        js.share("hi");
        // Two share choosers are expected, each wrapping a text intent, read back as hi and then
        // play.
        for (String text : new String[]{"hi", "play"}) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }

        // Cancel in the logout confirmation keeps the user center open; confirm closes it, logs
        // the core out with a message and fires the logout callback set in setUp.
        for (String button : new String[]{"tv_cancel", "tv_comfir"}) {
            js.logout("x");
            idle();
            Dialog logout = ShadowDialog.getLatestDialog();
            view(logout, button).performClick();
            idle();
            assertFalse(logout.isShowing());
            assertEquals(button.equals("tv_cancel"), dialog.isShowing());
        }
        assertTrue(UnionSdkInner.calls.contains("logout 注销成功"));
        assertTrue(got.contains("logout callback ok"));

        // realNameCallback closes the user center, shows a toast and passes the type to the
        // real-name callback.
        dialog = showUserCenter();
        EvdelixSdkApi.setmRealNameCallback(type -> got.add("real name " + type));
        js.realNameCallback(1);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(got.contains("real name 1"));
    }

    /**
     * Serves a package either whole or, under /slow, as 10,000 bytes followed by a wait for
     * release. The test checks progress percent, the install intent, a stop at 10 percent and
     * opening an app by package name.
     */
    @Test
    public void gameDownloadsRunFromThePage() throws Exception {
        final byte[] game = new byte[100000];
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, game.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first 10,000 of 100,000 bytes make 10 percent, the progress the stopped task
                // must keep.
                out.write(game, 0, 10000);
                out.flush();
                // Only /slow paths wait here, which gives the stopped download a fixed point to
                // stop at.
                if (exchange.getRequestURI().getPath().startsWith("/slow")) release.await();
                out.write(game, 10000, game.length - 10000);
            } catch (Exception ignored) {
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        final String slow = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow/big.apk";
        try {
            EvdelixSdkApi.onApplicationCreate(activity);
            final UserCenterJsInterface js = (UserCenterJsInterface) shadowOf((UserCenterWebView) view(showUserCenter(),
                    "uc_webview")).getJavascriptInterface(UserCenterJsInterface.INTERFACE_NAME);
            assertFalse(js.hasDownloaded());
            js.addDownloadTask("m1", url);
            waitFor(() -> js.getProgress("m1", "com.game", url) == 100);
            assertTrue(js.hasDownloaded());
            js.install("m1", url);
            idle();
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(game, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());

            js.addDownloadTask("m2", slow);
            waitFor(() -> js.getProgress("m2", "com.big", slow) == 10);
            js.stopDownloadTask("m2");
            release.countDown();
            // Time for bytes sent after the release to arrive, had the stop not held.
            Thread.sleep(300);
            assertEquals(10, js.getProgress("m2", "com.big", slow));

            js.openApk("m1", activity.getPackageName());
            // Opening the test's own package starts its launch activity com.lz.MainActivity; an
            // unknown package shows a toast instead.
            assertEquals("com.lz.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            js.openApk("m1", "com.missing");
            assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        } finally {
            // Released again here so a failing test does not leave a server thread blocked.
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * Closing with back logs out only when the stored play time is 0; no stored value (the -2
     * case) or 30 left keeps the session, and the float window shows each time.
     */
    @Test
    public void closingTheUserCenterLogsOutOnlyWhenNoPlayTimeIsLeft() {
        for (int left : new int[]{-2, 30, 0}) {
            // The key is the user id u9 followed by user_canplay_time.
            if (left != -2) PreferenceUtil.putInt(activity, "u9user_canplay_time", left);
            UnionSdkInner.calls.clear();
            showUserCenter().onBackPressed();
            idle();
            assertEquals(left == 0, UnionSdkInner.calls.contains("logout"));
            assertTrue(UnionSdkInner.calls.contains("showFloatWindow"));
        }
    }

    /**
     * A minimal request in which only the URL and the main-frame flag vary.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * At 100 percent the progress bar and loading text are hidden, and a finished page shows back
     * when history exists. Subresource errors leave the page visible and tel links are handled. A
     * main-page error hides the page until retry reloads the failed URL, and the file chooser
     * result comes back through onActivityResult.
     */
    @Test
    public void pageEventsReachTheDialog() {
        UserCenterDialog dialog = showUserCenter();
        UserCenterWebView web = (UserCenterWebView) view(dialog, "uc_webview");
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, view(dialog, "wb_progressbar").getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, view(dialog, "wb_progressbar").getVisibility());
        assertEquals(View.GONE, view(dialog, "tv_loading").getVisibility());
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/uc");
        assertEquals(View.VISIBLE, view(dialog, "tv_back").getVisibility());

        // The user-center page may not let file URLs read other file URLs.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        for (WebView each : new WebView[]{web, new BaseWebView(activity)}) {
            WebViewClient client = shadowOf(each).getWebViewClient();
            client.onReceivedError(each, request("http://127.0.0.1/a.png", false), null);
            assertEquals(View.VISIBLE, each.getVisibility());
            // Makes starting an intent that no activity can handle fail, then turns that check off
            // again.
            shadowOf(activity.getApplication()).checkActivities(true);
            assertTrue(client.shouldOverrideUrlLoading(each, request("tel:10086", true)));
            shadowOf(activity.getApplication()).checkActivities(false);
        }
        // A main-page error hides the web view and keeps the failing URL for the retry.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://127.0.0.1/uc2");
        assertEquals(View.GONE, web.getVisibility());
        view(dialog, "tv_load_error").performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(dialog, "tv_load_error").getVisibility());
        assertEquals("http://127.0.0.1/uc2", shadowOf(web).getLastLoadedUrl());

        final Uri[][] chosen = {null};
        chrome.onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        // The chooser starts with the client's own request code, so its result can be routed back.
        assertEquals(UserCenterChromeClient.FILE_CHOOSER_REQUEST_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The result passes through EvdelixSdkApi.onActivityResult and reaches the page's value
        // callback as a single Uri.
        EvdelixSdkApi.onActivityResult(UserCenterChromeClient.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://f/1")));
        assertEquals("content://f/1", chosen[0][0].toString());
    }
}
