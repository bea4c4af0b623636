/*
 * Works as a JUnit rule. before() clears the app's static state, starts a ThemeServer on a free
 * port and points the app at it, and after() stops the request queue, the image loader and the
 * server so nothing carries into the next test. Between the two, tests use its instance helpers to
 * launch MainActivity, drop the network or register the keyboard and store with the package
 * manager. The static helpers pump the main looper until a condition holds and reach the grid's
 * header.
 */
package theme.typany.com.themepkg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import standin.ads.StandInAds;
import standin.server.ThemeServer;
import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.adapter.ThemeAdapter;
import theme.typany.com.themepkg.ads.AdsManager;
import theme.typany.com.themepkg.ads.NativeAdsManager;

/**
 * The device the app runs on in the tests and in Start: the stub theme server with the app's two
 * addresses pointed at it, mounted external storage, the storage permission granted and the
 * theme's lib files installed. The app's singletons and settings start afresh in each test, as in
 * a new process.
 */
public final class TestDevice extends ExternalResource {

    /**
     * This is set in before() and is null until then.
     */
    public Application app;
    /**
     * Holds the base address with the port chosen at start; tests append paths to it.
     */
    public String server;
    private HttpServer httpServer;

    @Override
    protected void before() throws Exception {
        // Nulling each private static "instance" by reflection lets the next getInstance build
        // afresh, which must happen before any activity runs.
        for (Class<?> type : new Class<?>[] {AdsManager.class, NativeAdsManager.class, EventTracker.class}) {
            setStatic(type, "instance", null);
        }
        // These are the defaults every test starts from: ads fill from ADMOB, no theme key,
        // copying on.
        StandInAds.fillingNetwork = "ADMOB";
        NetworkUtils.themeKey = "";
        NetworkUtils.copyEnabled = true;
        // The bridge paths point into the shadow external storage, which is mounted below.
        NetworkUtils.bridgeDir = Environment.getExternalStorageDirectory() + "/Typany/Bridge";
        NetworkUtils.bridgeV1Dir = Environment.getExternalStorageDirectory() + "/Typany/Bridge_v1";

        // Port 0 lets the system pick a free port, and the data paths are relative to the project
        // root the build runs from.
        httpServer = ThemeServer.start(0, Paths.get("stubs/data/catalogue.json"), Paths.get("stubs/data"));
        server = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        AppConstants.SUGGEST_THEME_URL = server + "/api/getjsonsuggestthemeapk";
        AppConstants.KEYBOARD_APK_URL = server + "/media/Res/keyboard-arm-release-for-theme.apk";

        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The lib folder sits beside the files folder, and the theme's native library files are
        // copied into it; tests may add more, as NetworkUtilsTest does with the _v1 file.
        File lib = new File(app.getFilesDir().getParent(), "lib");
        lib.mkdirs();
        try (var files = Files.list(Paths.get("src/main/jniLibs/armeabi"))) {
            // The cast turns the stream into an Iterable for the for-each, and try-with-resources
            // closes the directory listing.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, lib.toPath().resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Override
    protected void after() {
        // mQueue is static and stays null if no MainActivity was created; stopping it keeps its
        // worker threads from running into the next test.
        if (MainActivity.mQueue != null) {
            MainActivity.mQueue.stop();
        }
        // The loader is destroyed only when it was set up, so the next test starts with a fresh
        // one.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // A delay of 0 stops the server at once.
        httpServer.stop(0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, waiting for the app's other threads, until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This allows at most 200 rounds of 25 ms, about 5 seconds; the sleep lets worker threads
        // post their results before the next idle.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The header of the theme grid, which holds the action button. */
    public static View header(MainActivity main) {
        return ((ThemeAdapter) main.<RecyclerView>findViewById(R.id.recycler_view).getAdapter()).headerView;
    }

    /** The themes are in the grid and each preview has been loaded. */
    public static boolean gridShown(RecyclerView grid) {
        // Fewer than three children means the header plus fewer than two themes.
        if (grid.getChildCount() < 3) {
            return false;
        }
        // The loop starts at 1 to skip the header; a non-null loading URI means that preview is
        // still in flight.
        for (int i = 1; i < grid.getChildCount(); i++) {
            ImageView preview = grid.getChildAt(i).findViewById(R.id.iv_skin);
            if (ImageLoader.getInstance().getLoadingUriForView(preview) != null) {
                return false;
            }
        }
        return true;
    }

    public MainActivity launchMain() {
        // setup runs create, start, resume and visible; the idle then drains anything those steps
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public void offline() {
        // A null active network is what the app reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The keyboard, which takes the theme intent when themeIntentResolves. */
    public void installKeyboard(boolean themeIntentResolves) {
        // The package alone makes the keyboard look installed; the resolve info is added only when
        // asked, so buildThemeIntent's intent can resolve to it.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.typany.ime";
        shadowOf(app.getPackageManager()).installPackage(keyboard);
        if (themeIntentResolves) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(NetworkUtils.buildThemeIntent(),
                    resolveInfo("com.typany.ime"));
        }
    }

    public void installStore() {
        // Registers an activity for the store's details intent of this app's own package, so a
        // check for a store finds one.
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, resolveInfo("com.android.vending"));
    }

    /**
     * Fills in just the activity and application package names a resolve lookup returns.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
