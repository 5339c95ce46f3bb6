/*
 * Runs MainActivity once from start to finish under Robolectric against a local HTTP server and
 * prints, rather than asserts, what the game receives. The server answers / with a small JSON body
 * and /report/ with a ret/data object. The channel update and data-report URLs are pointed at it
 * before the activity starts. The game is then played through callFromGame in a fixed order,
 * idling the main looper between steps: system info, an HTTP request, hide and show loading, a
 * running state, then login, the login reply and a charge. Finally it prints the SDK core's call
 * log and every message sent to the game.
 */
package com.lz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.DataReportManager;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The start: Robolectric starts MainActivity as Android would, and this plays the game's side
 * through the Egret stand-in (loading, a request, login and a charge), printing what the game gets back.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 picks a free port; this one server handles both the game's request and the report
        // calls.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"hello\":\"game\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        // HttpServer routes by longest matching prefix, so paths under /report/ get this answer
        // and everything else falls to /.
        server.createContext("/report/", exchange -> {
            byte[] answer = "{\"ret\":1,\"data\":\"zeus-1\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both URLs are set before setup so that the activity's start already uses the local
        // server.
        ChannelInterface.sUpdateUrl = local + "/update";
        DataReportManager.sReportUrl = local + "/report/";
        Robolectric.buildActivity(MainActivity.class).setup();
        EgretNativeAndroid game = Global.nativeAndroid;
        System.out.println("game url: " + game.url);
        System.out.println("loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("getSysInfo", "{}");
        game.callFromGame("httpRequest", "{\"__url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/\",\"__method\":\"POST\",\"__rid\":\"1\",\"score\":10}");
        // The HTTP reply is given a real second before idle delivers whatever was posted back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        game.callFromGame("hideLoading", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after hideLoading, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("showLoading", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after showLoading, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("@onState", "{\"state\":\"running\"}");
        // As in MainActivityTest, loading disappears only once real time has passed after the
        // running state.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("running for 2 s, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        // The channel's init: the update check (no update here), the plugin, the core.
        for (int i = 0; i < 20; i++) {
            // About 2 s of looper clock in 100 ms steps with short real sleeps between, so that
            // delayed main-thread tasks and background work of the channel's init can both move on
            // before login.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Login and charge come only after init has had that time; their effects show up in
        // UnionSdkInner.calls and game.sent.
        game.callFromGame("login", "");
        game.callFromGame("onLoginRsp", "{\"loginInfo\":{\"token\":\"token-1\",\"uid\":\"user-1\"}}");
        game.callFromGame("charge", "{\"order_id\":\"order-1\",\"role_uid\":\"role-1\",\"product_name\":\"60 gems\","
                + "\"product_id\":\"gems60\",\"product_count\":60,\"real_pay_money\":600}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the SDK core got: " + UnionSdkInner.calls + " (the stand-in answers a payment unpaid)");
        // sent holds name/payload pairs in the order they reached the game.
        for (String[] m : game.sent) {
            System.out.println("game got " + m[0] + ": " + m[1]);
        }
        server.stop(0);
    }
}
