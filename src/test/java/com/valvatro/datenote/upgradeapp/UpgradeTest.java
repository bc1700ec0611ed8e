/*
 * Drives the app's upgrade flow under Robolectric: a prompt activity built from a SysConfig
 * starts, on "update", a download activity that fetches the APK over HTTP and then starts the
 * package installer. setUp serves a zero-filled APK from a JDK HttpServer on a free loopback port.
 * The broken flag switches the server's answers to 500, so a test can fail a download and then let
 * the retry succeed. Robolectric only records started activities, so openTips and update rebuild
 * each screen from the recorded Intent. waitFor pumps the main looper while the download runs on
 * other threads.
 */
package com.valvatro.datenote.upgradeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.main.bean.SysConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade prompt, the APK download from a local server (retry, store, close) and the upgrade rule. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * 200 000 bytes is the 0.19M of the size text, since 200000 / 1048576 ≈ 0.19; only the stored
     * length is checked, never the contents.
     */
    private static final byte[] APK = new byte[200_000];
    private HttpServer server;
    /** While set, the server answers 500. */
    private final AtomicBoolean broken = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
        // Port 0 makes the system pick a free port, which config reads back through getAddress, so
        // no test depends on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // Read per request, so flipping the flag between attempts changes only the next
            // download, as the retry test does.
            boolean fail = broken.get();
            // Length -1 sends the 500 with no body; on success the exact byte count goes out as
            // Content-Length.
            ex.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : APK.length);
            if (!fail) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(APK);
                }
            }
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SysConfig config(String version, String type) {
        SysConfig cfg = new SysConfig();
        cfg.setAppVersion(version);
        cfg.setAppUpgradeType(type);
        cfg.setAppUpgradeTitle("发现新版本");
        // '#' separates lines: the prompt shows this tip as two lines, as
        // promptThenDownloadAndInstall asserts.
        cfg.setAppUpgradeTip("1.修复问题#2.新功能");
        cfg.setAppFileName("datenote");
        cfg.setAppUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        return cfg;
    }

    /** The prompt as the app opens it (UpgradeTipsActivity.startActivity, from launch or settings). */
    private static UpgradeTipsActivity openTips(SysConfig cfg) {
        UpgradeTipsActivity.startActivity(cfg);
        // startActivity takes no Context and starts from the application, so the Intent is read
        // from the application's shadow and the activity is built and taken through create, start
        // and resume by hand.
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(UpgradeTipsActivity.class, intent).setup().get();
    }

    /** Taps "update" and opens the download screen from the Intent the prompt started. */
    private static UpgradeDownloadingActivity update(UpgradeTipsActivity tips) throws InterruptedException {
        tapUpdate(tips);
        Intent intent = shadowOf(tips.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeDownloadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeDownloadingActivity.class, intent).setup().get();
    }

    /** The button ignores a tap within 500 ms of the last one (Util.isFastDoubleClick, wall clock). */
    private static void tapUpdate(UpgradeTipsActivity tips) throws InterruptedException {
        // Sleeping 600 ms clears the 500 ms window by 100 ms, so the tap counts even right after
        // setup or after an earlier tap in the same test.
        Thread.sleep(600);
        tips.findViewById(R.id.tv_confirm).performClick();
    }

    /** xUtils downloads on its own threads and posts to the main thread: wait for the condition. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s plus the time spent idling; each round runs the
        // tasks posted to the main looper so download callbacks take effect.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void promptThenDownloadAndInstall() throws Exception {
        UpgradeTipsActivity tips = openTips(config("1.0.5", "0"));
        assertEquals("发现新版本", text(tips, R.id.tv_title));
        assertEquals("1.修复问题\n2.新功能", text(tips, R.id.tv_tips));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tv_cancel).getVisibility());

        UpgradeDownloadingActivity down = update(tips);
        assertTrue(tips.isFinishing());
        // The download screen finishes itself after a successful download.
        waitFor(down::isFinishing);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", text(down, R.id.download_percent));
        assertEquals("0.19M/0.19M", text(down, R.id.download_size));
        Intent install = shadowOf(down).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valvatro.datenote.FileProvider", install.getData().getAuthority());
        // The file sits in the cache dir under the URI's last path segment; a length of 200 000
        // shows the whole body was written.
        File apk = new File(down.getCacheDir(), install.getData().getLastPathSegment());
        assertEquals(APK.length, apk.length());

        // "later" on an optional upgrade only closes the prompt
        UpgradeTipsActivity later = openTips(config("1.0.5", "0"));
        later.findViewById(R.id.tv_cancel).performClick();
        assertTrue(later.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void promptWithoutConfigTellsToCallSupport() throws Exception {
        // This Intent has no SysConfig extra, unlike the one startActivity builds, so the prompt
        // falls back to its default title.
        Intent intent = new Intent(App.getInstance(),
                UpgradeTipsActivity.class);
        UpgradeTipsActivity tips = Robolectric.buildActivity(UpgradeTipsActivity.class, intent).setup().get();
        assertEquals("新版本升级", text(tips, R.id.tv_title));
        tapUpdate(tips);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("升级发生错误，请联系客服：400-000-0000",
                ((TextView) dlg.findViewById(com.valvatro.base.R.id.tip)).getText().toString());
        assertFalse(tips.isFinishing());
    }

    @Test
    public void failedDownloadRetriesThenStoreAndForcedClose() throws Exception {
        broken.set(true);
        UpgradeTipsActivity tips = openTips(config("1.0.5", SysConfig.IUpgradeType.FORCE_UPGFADE));
        // A forced upgrade hides cancel, leaving no "later" choice.
        assertEquals(View.GONE, tips.findViewById(R.id.tv_cancel).getVisibility());
        UpgradeDownloadingActivity down = update(tips);
        // The forced prompt stays open, which is what lets update(tips) be called again further
        // down.
        assertFalse("a forced prompt stays", tips.isFinishing());
        View retry = down.findViewById(R.id.retry);
        // Retry shows once the failure reaches the main thread, and the progress bar is hidden
        // with it.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, down.findViewById(R.id.progress_bar).getVisibility());

        broken.set(false);
        retry.performClick();
        waitFor(down::isFinishing);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, retry.getVisibility());

        // the app-store link names the package; close on a forced upgrade ends the app
        UpgradeDownloadingActivity again = update(tips);
        again.findViewById(R.id.go_market_tip_ll).performClick();
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.valvatro.datenote", store.getDataString());
        again.findViewById(com.valvatro.umeng.R.id.close_btn).performClick();
        assertTrue(again.isFinishing());
        // Closing during a forced upgrade finishes the screen and kills the app's own process,
        // which ShadowProcess records instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void emptyAddressShowsRetry() {
        SysConfig cfg = config("1.0.5", "0");
        // Retry is visible right after setup, with no waitFor, so no reply from the server is
        // needed to show it.
        cfg.setAppUrl("");
        UpgradeDownloadingActivity.startActivity(cfg);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        UpgradeDownloadingActivity down = Robolectric.buildActivity(UpgradeDownloadingActivity.class, intent)
                .setup().get();
        assertEquals(View.VISIBLE, down.findViewById(R.id.retry).getVisibility());
        down.findViewById(com.valvatro.umeng.R.id.close_btn).performClick();
        assertTrue(down.isFinishing());
        // Close on an optional upgrade ("0") only finishes the screen; the process lives.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Installed version 1.0.4 (manifest): only a higher server version with type "0" or "1" asks. */
    @Test
    public void upgradeDecision() {
        assertTrue(config("1.0.5", "0").isNeedUpgrade());
        assertTrue(config("1.1.0", "1").isNeedUpgrade());
        // Compared part by part, 10 > 4 in the third part, although as strings "1.0.10" sorts
        // before "1.0.4".
        assertTrue(config("1.0.10", "0").isNeedUpgrade());
        assertTrue(config("1.1", "0").isNeedUpgrade());       // part by part, not 104 against 11
        // Only types "0" and "1" ask; "-1" and "" never do, whatever the version.
        assertFalse(config("1.0.5", "-1").isNeedUpgrade());
        assertFalse(config("1.0.5", "").isNeedUpgrade());
        assertFalse(config("1.0.4", "0").isNeedUpgrade());
        assertFalse(config("1.0.3", "1").isNeedUpgrade());
        // An empty or non-numeric version gives false rather than an exception.
        assertFalse(config("", "1").isNeedUpgrade());
        assertFalse(config("v2", "1").isNeedUpgrade());
        // Force depends on the type alone: "1" counts as forced here even though 1.0.3 is below
        // the installed 1.0.4 and would not ask.
        assertTrue(config("1.0.3", "1").isForceUpgrade());
        assertFalse(config("1.0.5", "0").isForceUpgrade());
    }
}
