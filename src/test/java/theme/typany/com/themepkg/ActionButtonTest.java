/*
 * Robolectric tests of the action button in MainActivity's list header. A button's state is read
 * from the simple class name of its click listener, and each action is checked by the activity it
 * starts, the toast it shows, and files in the Downloads folder and NetworkUtils.bridgeDir. Tests
 * change the device through the TestDevice rule's helpers.
 */
package theme.typany.com.themepkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.ads.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class ActionButtonTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private static Button button(MainActivity main) {
        return TestDevice.header(main).findViewById(R.id.active);
    }

    /**
     * Example: DownloadClickListener means the Download state; renaming a listener class breaks
     * these asserts.
     */
    private static String state(MainActivity main) {
        return shadowOf(button(main)).getOnClickListener().getClass().getSimpleName();
    }

    /**
     * The same file name DownloadTask renames its .part file to, in the public Downloads folder.
     */
    private static File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "typany_input.apk");
    }

    /**
     * Several tests expect this .info file to hold one fixed string after a click.
     */
    private static String bridgeInfo() throws Exception {
        return Files.readString(Paths.get(NetworkUtils.bridgeDir, ".info"));
    }

    /**
     * Idles the main looper so posted work runs, then takes the next started activity, or null if
     * none was started.
     */
    private Intent click(MainActivity main) {
        button(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(device.app).getNextStartedActivity();
    }

    private static void assertInstallerFor(File apk, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file://" + apk.getAbsolutePath(), intent.getDataString());
    }

    @Test
    public void stateIsChosenOnEveryResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("DownloadClickListener", state(main));
        assertEquals("Download", button(main).getText().toString());

        downloaded().createNewFile();
        controller.pause().resume();
        assertEquals("InstallClickListener", state(main));
        downloaded().delete();

        device.installStore();
        controller.pause().resume();
        assertEquals("ImeDownloadClickListener", state(main));

        device.installKeyboard(false);
        controller.pause().resume();
        assertEquals("UpdateClickListener", state(main));

        device.installKeyboard(true);
        controller.pause().resume();
        assertEquals("ApplyClickListener", state(main));
        assertEquals("Apply", button(main).getText().toString());
    }

    @Test
    public void aScreenStartedBeforeTheOldOneIsDestroyedKeepsItsState() {
        device.installKeyboard(true);
        ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        old.pause().stop().destroy();
        restarted.pause().resume();
        assertEquals("ApplyClickListener", state(restarted.get()));
    }

    @Test
    public void keyboardWithoutStoreDownloads() {
        device.installKeyboard(false);
        assertEquals("DownloadClickListener", state(device.launchMain()));
    }

    @Test
    public void applyCopiesTheThemeSendsItAndCloses() throws Exception {
        device.installKeyboard(true);
        MainActivity main = device.launchMain();
        File apk = downloaded();
        apk.createNewFile();

        Intent sent = click(main);
        assertEquals("com.typany.ime", sent.getPackage());
        assertEquals("typany_host", sent.getData().getHost());
        assertEquals("8000000848", sent.getStringExtra("theme_id"));
        assertEquals("8000000848@Dollar Cash Money", bridgeInfo());
        assertTrue(Files.exists(Paths.get(NetworkUtils.bridgeDir, "skin.ssf")));
        assertTrue(Files.exists(Paths.get(NetworkUtils.bridgeDir, "preview.png")));
        // Only after two seconds of looper time are the downloaded APK gone and the screen
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(apk.exists());
        assertTrue(main.isFinishing());
    }

    @Test
    public void applyShowsAPendingBackAdFirst() throws Exception {
        Robolectric.buildActivity(InterstitialAdActivity.class).setup();
        // Drops the activity the splash started, so later reads see only what this test's clicks
        // start.
        shadowOf(device.app).getNextStartedActivity();
        device.installKeyboard(true);
        MainActivity main = device.launchMain();
        assertTrue(AdsManager.getInstance().backAds.first.shown);

        button(main).performClick();
        assertTrue(AdsManager.getInstance().backAds.second.shown);
        assertNull(shadowOf(device.app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.typany.ime", shadowOf(device.app).getNextStartedActivity().getPackage());
    }

    @Test
    public void updateAndImeDownloadOpenTheKeyboardsStorePage() throws Exception {
        String page = "https://play.google.com/store/apps/details?id=com.typany.ime&referrer=tapk_8000000848";
        device.installStore();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(page, click(controller.get()).getDataString());
        assertEquals("8000000848@Dollar Cash Money", bridgeInfo());

        device.installKeyboard(false);
        controller.pause().resume();
        assertEquals(page, click(controller.get()).getDataString());
    }

    @Test
    public void storePageWithoutAStoreAppShowsAMessage() {
        device.installStore();
        shadowOf(device.app).checkActivities(true);
        click(device.launchMain());
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFetchesTheKeyboardThenOpensTheInstaller() throws Exception {
        MainActivity main = device.launchMain();
        button(main).performClick();
        // The installer intent arrives later than the click, so the test waits for it through
        // TestDevice.idleUntil.
        TestDevice.idleUntil(() -> shadowOf(device.app).peekNextStartedActivity() != null);

        assertInstallerFor(downloaded(), shadowOf(device.app).getNextStartedActivity());
        assertEquals(Files.readString(Paths.get("stubs/data/keyboard-arm-release-for-theme.apk")),
                Files.readString(downloaded().toPath(), StandardCharsets.UTF_8));
        assertEquals(100, TestDevice.header(main).<ProgressBar>findViewById(R.id.progress).getProgress());
        assertEquals("8000000848@Dollar Cash Money", bridgeInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void downloadKeepsAFreshPartFileAndReplacesAStaleOne() throws Exception {
        MainActivity main = device.launchMain();
        File part = new File(downloaded().getPath() + ".part");
        part.createNewFile();
        assertNull(click(main));
        assertEquals("Downloading, please wait.", ShadowToast.getTextOfLatestToast());

        // 4 * 60 * 1000 = 240000 ms makes the file four minutes old, which the screen treats as
        // stale, so the next click downloads again and the .part file is gone.
        part.setLastModified(System.currentTimeMillis() - 4 * 60 * 1000);
        button(main).performClick();
        TestDevice.idleUntil(() -> shadowOf(device.app).peekNextStartedActivity() != null);
        assertInstallerFor(downloaded(), shadowOf(device.app).getNextStartedActivity());
        assertFalse(part.exists());
    }

    @Test
    public void downloadOfflineOrFailedShowsAMessageAndTheButtonReturns() throws Exception {
        MainActivity main = device.launchMain();
        // The server socket is never accepted from, so the request gets no reply and the progress
        // panel is still up 300 ms later; closing it at the end of the try makes the download
        // fail.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConstants.KEYBOARD_APK_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/keyboard.apk";
            button(main).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, TestDevice.header(main).findViewById(R.id.progresspanel).getVisibility());
        }
        // After the failure: the failure toast, the button back, the panel hidden and no .part
        // file left.
        TestDevice.idleUntil(() -> "Download failed, please try later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, button(main).getVisibility());
        assertEquals(View.GONE, TestDevice.header(main).findViewById(R.id.progresspanel).getVisibility());
        assertFalse(new File(downloaded().getPath() + ".part").exists());

        // Offline, a click shows the network toast instead.
        device.offline();
        click(main);
        assertEquals("Failed please check your network and retry.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installOpensTheInstallerForTheDownloadedKeyboard() throws Exception {
        NetworkUtils.initDownloadDir();
        downloaded().createNewFile();
        Intent installer = click(device.launchMain());
        assertInstallerFor(downloaded(), installer);
        assertEquals("8000000848@Dollar Cash Money", bridgeInfo());
    }

    @Test
    public void withoutStorageCopyingIsOffAndAClickAsksAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity main = device.launchMain();
        assertFalse(NetworkUtils.copyEnabled);
        assertEquals("External storage is not available, the theme cannot be saved.",
                ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(main);
        assertEquals("External storage is not available, the theme cannot be saved.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionTurnsCopyingOffAndGrantedPreparesTheBridge() {
        // Denying READ_EXTERNAL_STORAGE makes the launch ask for WRITE_EXTERNAL_STORAGE.
        shadowOf(device.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = device.launchMain();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest atStart = shadowOf(main).getLastRequestedPermission();
        assertEquals(asked[0], atStart.requestedPermissions[0]);

        // A denied answer turns copying off, and a click then asks again.
        main.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(NetworkUtils.copyEnabled);
        click(main);
        // assertNotSame compares identity, so only a new request made by the click passes.
        assertNotSame(atStart, shadowOf(main).getLastRequestedPermission());

        // A granted answer turns copying back on, creates the bridge folder and leaves the screen
        // open.
        main.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(NetworkUtils.copyEnabled);
        assertTrue(new File(NetworkUtils.bridgeDir).isDirectory());
        assertFalse(main.isFinishing());
    }
}
