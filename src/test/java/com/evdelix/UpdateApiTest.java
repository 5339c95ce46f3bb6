/*
 * Robolectric tests for the game-package update flow. Each test runs a local HTTP server that
 * serves a fixed 100,000-byte body, honours Range headers and changes its behaviour by path
 * prefix, and a gate can hold its responses. The tests check what UpdateApi.startUpdate answers,
 * which dialog it shows, which files and download tasks remain, and which Range headers reached
 * the server. They also cover PackageInfoUtil.checkNewPackage and how the download manager
 * resumes. setUp deletes every task and the download storage, so each test starts from empty
 * storage.
 */
package com.evdelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evdelix.download.DownLoadManager;
import com.evdelix.download.DownLoadService;
import com.evdelix.download.DownLoader;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.network.NetStateChangeReceiver;
import com.evdelix.utils.FileUtil;
import com.evdelix.utils.PackageInfoUtil;
import com.evdelix.utils.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UpdateApiTest {
    /**
     * The fixed seed 7 gives the same body on every run, so the expected MD5 and file contents are
     * stable.
     */
    static final byte[] BODY = new byte[100_000];

    static {
        new java.util.Random(7).nextBytes(BODY);
    }

    Activity activity;
    HttpServer server;
    String url;
    /**
     * Each request adds its path and Range header ("null" when there is none), so a test can
     * assert exactly which requests were made; it is synchronized because the server threads write
     * to it.
     */
    final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * A count of 0 lets requests through at once; a test that sets it to 1 holds every response
     * until countDown.
     */
    volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Collects each boolean the update listener answers, in order.
     */
    final List<Object> results = new ArrayList<>();
    DownLoadManager manager = DownLoadService.getDownLoadManager();
    /**
     * The path where the package served at url is expected to be stored.
     */
    File apk = new File(FileHelper.getFileDefaultPath() + "game_2.apk");

    @Before
    public void setUp() throws Exception {
        // Tasks live in the shared manager across tests, so the ones left by earlier tests are
        // removed before their files are deleted.
        for (String id : manager.getAllTaskID()) manager.deleteTask(id);
        // Deleting the parent of the default download folder also clears finished packages from
        // earlier tests.
        FileUtil.deleteFile(new File(FileHelper.getFileDefaultPath()).getParentFile());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permission is granted by default; one test denies it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Wi-Fi by default, because the off-Wi-Fi test expects downloads to stay stopped on mobile
        // data.
        network(ConnectivityManager.TYPE_WIFI);
        // Port 0 picks a free port, which is read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool means a request held by the gate does not block other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(exchange.getRequestURI().getPath() + " " + range);
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Start offset taken from the digits of a "bytes=N-" header, e.g. "bytes=30000-" gives
            // 30000; /full paths send from 0 with status 200, acting as a server that ignores
            // Range.
            int from = range == null || exchange.getRequestURI().getPath().startsWith("/full")
                    ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Only a /cut request without Range is cut short: it announces the full length but
            // sends 60,000 bytes, so the client gets fewer bytes than announced.
            boolean cut = range == null && exchange.getRequestURI().getPath().startsWith("/cut");
            // 206 for a ranged reply with the remaining length, e.g. 100,000 − 30,000 = 70,000
            // bytes.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, BODY.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY, from, cut ? 60_000 : BODY.length - from);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg/game_2.apk";
    }

    @After
    public void tearDown() {
        // Unregisters what init registered and drops the singleton, as the onDestroy test expects,
        // so the next test gets a fresh instance.
        UpdateApi.getInstance().onDestroy(activity);
        server.stop(0);
    }

    /**
     * Makes ConnectivityManager report a connected active network of the given type.
     */
    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs all work queued on the main looper, where listener answers and dialogs arrive.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    UpdateApi init() {
        UpdateApi api = UpdateApi.getInstance();
        api.init(activity);
        // Moves the main looper clock 50 ms ahead so that work init posted, including delayed
        // posts up to that time, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return api;
    }

    void update(String theUrl, String md5, DLConstants.UpdateLevel level, String version) {
        // level.value passes the level's numeric code, and every answer goes into results.
        UpdateApi.getInstance().startUpdate(activity, theUrl, md5, level.value, version, results::add);
        idle();
    }

    static String md5(byte[] data) throws Exception {
        // Lower-case hex zero-padded to 32 digits, so leading zero bytes are kept.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static void waitFor(File file, byte[] content) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), for the file to exist with exactly this
        // content; the assert afterwards reports the difference if it never does.
        for (int i = 0; i < 100 && !(file.exists() && Arrays.equals(content, Files.readAllBytes(file.toPath()))); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    static void write(String path, byte[] data) throws Exception {
        // Creates missing folders so the tests can place packages and partial files before the
        // code under test runs.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), data);
    }

    /**
     * Without storage permission the flow answers false once, leaves an existing package on disk,
     * shows no dialog and makes no request.
     */
    @Test
    public void withoutStoragePermissionOnlyFalseIsAnswered() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        init();
        write(apk.getPath(), BODY);
        update(url, md5(BODY), DLConstants.UpdateLevel.LAUNCHE, "2.0");
        assertEquals(List.of(false), results);
        assertTrue(apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ranges.isEmpty());
    }

    /**
     * For OFF, for NEW_VERSION with a version equal to the stored local version, and for LAUNCHE
     * with an older version, the flow answers false and clears every task and both the download
     * and temp folders.
     */
    @Test
    public void offDismissedOrNotNewerRemovesEveryTaskAndBothFolders() throws Exception {
        init();
        // A stored local version of 2.0 makes the NEW_VERSION case with 2.0 not newer.
        PreferenceUtil.putString(activity, DLConstants.TMP_LOCAL_VERSION, "2.0");
        Object[][] cases = {{DLConstants.UpdateLevel.OFF, "2.0"}, {DLConstants.UpdateLevel.NEW_VERSION, "2.0"},
                {DLConstants.UpdateLevel.LAUNCHE, "1.0"}};
        for (Object[] c : cases) {
            results.clear();
            manager.addTask("old", url, "old.apk");
            // Waits until the seeded task has finished, so its file exists and its removal can be
            // checked.
            waitFor(new File(FileHelper.getFileDefaultPath() + "old.apk"), BODY);
            write(FileHelper.getTempDirPath() + "part", BODY);
            update(url, md5(BODY), (DLConstants.UpdateLevel) c[0], (String) c[1]);
            assertEquals(List.of(false), results);
            assertTrue(manager.getAllTaskID().isEmpty());
            assertFalse(new File(FileHelper.getFileDefaultPath()).exists());
            assertFalse(new File(FileHelper.getTempDirPath()).exists());
        }
    }

    /**
     * A package already on disk whose MD5 matches is offered in the dialog without a download; the
     * MD5 is passed in upper case to check that the comparison ignores case.
     */
    @Test
    public void aDownloadedPackageIsOfferedAndInstalledOrDismissed() throws Exception {
        init();
        write(apk.getPath(), BODY);
        update(url, md5(BODY).toUpperCase(), DLConstants.UpdateLevel.LAUNCHE, "2.0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        // The dialog page is UPDATE_PAGE_URL with gameId=101 appended.
        assertEquals(DLConstants.UPDATE_PAGE_URL + "?gameId=101",
                shadowOf((WebView) dialog.findViewById(id("page"))).getLastLoadedUrl());
        assertEquals("已下载完成", ((TextView) dialog.findViewById(id("msg"))).getText().toString());
        Button button = dialog.findViewById(id("button"));
        assertEquals("开始安装", button.getText().toString());

        // The install click answers true and starts an ACTION_VIEW of the APK but leaves the
        // dialog open.
        button.performClick();
        assertEquals(List.of(true), results);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(BODY, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());

        // Dismissing afterwards answers false as well and clears the stored temporary local
        // version.
        dialog.dismiss();
        idle();
        assertEquals(List.of(true, false), results);
        assertEquals("", PreferenceUtil.getString(activity, DLConstants.TMP_LOCAL_VERSION));

        // FOCUS must give a dialog that cannot be cancelled and NEW_VERSION one that can;
        // dismissing either answers false.
        for (DLConstants.UpdateLevel level : new DLConstants.UpdateLevel[]{DLConstants.UpdateLevel.FOCUS,
                DLConstants.UpdateLevel.NEW_VERSION}) {
            results.clear();
            update(url, md5(BODY), level, "2.0");
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(level != DLConstants.UpdateLevel.FOCUS, shadowOf(dialog).isCancelable());
            dialog.dismiss();
            idle();
            assertEquals(List.of(false), results);
        }
        // After these two updates the temporary local version reads 2.0 again.
        assertEquals("2.0", PreferenceUtil.getString(activity, DLConstants.TMP_LOCAL_VERSION));
        // The package was on disk throughout, so the server was never asked.
        assertTrue(ranges.isEmpty());
    }

    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * A file with the package's name but the wrong MD5 is answered false, deleted and fetched
     * again from byte 0, with no Range header.
     */
    @Test
    public void aPackageWithAWrongMd5IsDeletedAndDownloadedAgain() throws Exception {
        init();
        write(apk.getPath(), "broken".getBytes());
        update(url, md5(BODY), DLConstants.UpdateLevel.LAUNCHE, "2.0");
        assertEquals(List.of(false), results);
        waitFor(apk, BODY);
        assertEquals(List.of("/pkg/game_2.apk null"), ranges);
    }

    /**
     * Tasks are restored from the JSON saved in the SDK preferences. With no finished package, the
     * task keyed by the MD5 is kept and resumed from its 30,000-byte partial file, while the other
     * task and its file are removed.
     */
    @Test
    public void withoutAPackageOtherTasksAreDroppedAndThisOneResumes() throws Exception {
        String md5 = md5(BODY);
        // Maps task id to url and file name; the first id is the MD5.
        String saved = "{\"%s\":{\"url\":\"%s\",\"fileName\":\"game_2.apk\"},\"old\":{\"url\":\"%s\",\"fileName\":\"old.apk\"}}";
        PreferenceUtil.putString(activity, "evdelix_download_tasks", String.format(saved, md5, url, url));
        write(FileHelper.getTempDirPath() + md5, Arrays.copyOf(BODY, 30_000));
        write(FileHelper.getFileDefaultPath() + "old.apk", BODY);
        init();
        // init loads both saved tasks in their saved order.
        assertEquals(List.of(md5, "old"), manager.getAllTaskID());
        update(url, md5.toUpperCase(), DLConstants.UpdateLevel.LAUNCHE, "2.0");
        assertEquals(List.of(false), results);
        assertEquals(List.of(md5), manager.getAllTaskID());
        assertFalse(new File(FileHelper.getFileDefaultPath() + "old.apk").exists());
        waitFor(apk, BODY);
        // The resume asks for the rest of the file: 30000 is the length of the partial temp file.
        assertEquals(List.of("/pkg/game_2.apk bytes=30000-"), ranges);
    }

    /**
     * On mobile data the task is added but not run, and no file appears even after the gate opens;
     * a connectivity broadcast on Wi-Fi starts it.
     */
    @Test
    public void offWifiTasksStopAndWifiStartsThemAgain() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Holds any response, so a request made while on mobile data cannot finish before the
        // asserts.
        gate = new CountDownLatch(1);
        init();
        update(url, md5(BODY), DLConstants.UpdateLevel.LAUNCHE, "2.0");
        assertEquals(List.of(false), results);
        assertFalse(manager.getTaskInfo(md5(BODY)).isDownloading());
        gate.countDown();
        // Gives a download that started anyway time to finish, so a missing file shows that
        // nothing was fetched.
        Thread.sleep(300);
        assertFalse(apk.exists());

        network(ConnectivityManager.TYPE_WIFI);
        // The broadcast is sent by hand after switching to Wi-Fi.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        waitFor(apk, BODY);
    }

    /**
     * After onDestroy no NetStateChangeReceiver is registered and getInstance returns a new
     * object; until init is called again, every update answers false without a request.
     */
    @Test
    public void onDestroyUnregistersAndALaterInstanceNeedsInit() {
        UpdateApi api = init();
        api.onDestroy(activity);
        assertFalse(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetStateChangeReceiver));
        UpdateApi later = UpdateApi.getInstance();
        assertNotSame(api, later);
        update(url, "00", DLConstants.UpdateLevel.OFF, "2.0");
        update(url, "00", DLConstants.UpdateLevel.LAUNCHE, "2.0");
        assertEquals(List.of(false, false), results);
        assertTrue(ranges.isEmpty());
        init();
        results.clear();
        update(url, "00", DLConstants.UpdateLevel.OFF, "2.0");
        assertEquals(List.of(false), results);
    }

    /**
     * Only the DL channel with an SDK version strictly newer than the app's versionName yields
     * true. The cases imply a versionName at least 1.0.0 and below 1.0.1, e.g. "1.0": against
     * 1.0.1 the parts 1=1 and 0=0 tie, then 1>0 makes it newer.
     */
    @Test
    public void onlyTheDlChannelWithANewerVersionHasANewPackage() {
        Object[][] cases = {{true, "1.0.1", true}, {true, "1.0.0", false}, {true, "1", false}, {true, "0.9.9", false},
                {false, "2.0", false}};
        for (Object[] c : cases) {
            PackageInfoUtil.checkNewPackage(activity, (Boolean) c[0], (String) c[1], results::add);
            // The version is the assert message, so a failure names its case; remove(0) keeps one
            // entry per case.
            assertEquals(c[1].toString(), c[2], results.remove(0));
        }
    }

    /**
     * A /full URL ignores Range: the 30,000-byte partial file must not be kept, the finished file
     * equals the whole body, and the two-argument success callback gets the task id and the final
     * path.
     */
    @Test
    public void aServerThatIgnoresRangeRestartsThePartialFileAndTheListenerGetsThePath() throws Exception {
        init();
        // A partial temp file named after the task id t, which makes the task send a ranged
        // request.
        write(FileHelper.getTempDirPath() + "t", Arrays.copyOf(BODY, 30_000));
        List<String> done = new ArrayList<>();
        manager.setDownloadFinishedListener(new DownLoader.DownLoadSuccess() {
            @Override public void onTaskSuccess(String taskID) { }
            @Override public void onTaskSuccess(String taskID, String filePath) { done.add(taskID + " " + filePath); }
        });
        manager.addTask("t", url.replace("/pkg/", "/full/"), "full.apk");
        File file = new File(FileHelper.getFileDefaultPath() + "full.apk");
        waitFor(file, BODY);
        // Polls for up to about 2 s, idling the main looper each time, until the success callback
        // has fired.
        for (int i = 0; i < 100 && done.isEmpty(); i++, Thread.sleep(20)) idle();
        assertEquals(List.of("t " + file.getPath()), done);
        assertEquals(List.of("/full/game_2.apk bytes=30000-"), ranges);
    }

    /**
     * A /cut response stops at 60,000 of 100,000 bytes. The task ends without a final file and
     * keeps 60,000 bytes in its temp file, and startTask resumes with bytes=60000-.
     */
    @Test
    public void aCutDownloadIsNotFinishedAndResumesWhenStartedAgain() throws Exception {
        init();
        manager.addTask("c", url.replace("/pkg/", "/cut/"), "cut.apk");
        // Waits up to about 5 s for the task to stop downloading.
        for (int i = 0; i < 100 && manager.getTaskInfo("c").isDownloading(); i++) Thread.sleep(50);
        File file = new File(FileHelper.getFileDefaultPath() + "cut.apk");
        assertFalse(file.exists());
        assertEquals(60_000, new File(FileHelper.getTempDirPath() + "c").length());
        manager.startTask("c");
        waitFor(file, BODY);
        assertEquals(List.of("/cut/game_2.apk null", "/cut/game_2.apk bytes=60000-"), ranges);
    }
}
