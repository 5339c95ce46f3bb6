package com.lz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The start: Robolectric starts MainActivity as Android would, and this plays the game's side
 * through the Egret stand-in, printing what the game gets back.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"hello\":\"game\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        EgretNativeAndroid game = Global.nativeAndroid;
        System.out.println("game url: " + game.url);
        System.out.println("loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("getSysInfo", "{}");
        game.callFromGame("httpRequest", "{\"__url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/\",\"__method\":\"POST\",\"__rid\":\"1\",\"score\":10}");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        game.callFromGame("hideLoading", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after hideLoading, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("showLoading", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after showLoading, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        game.callFromGame("@onState", "{\"state\":\"running\"}");
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("running for 2 s, loading shown: " + (Global.rootLayout.getChildCount() > 0));
        for (String[] m : game.sent) {
            System.out.println("game got " + m[0] + ": " + m[1]);
        }
        server.stop(0);
    }
}
