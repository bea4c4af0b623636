/*
 * Tests NetworkUtils' static theme state: reading the config asset, taking a package from a store
 * URL, and saving the skin, preview and .info into the bridge folder the key selects. NetworkUtils
 * keeps its results in static fields that later calls read, so each test relies on TestDevice
 * resetting the key, bridge paths and storage before it.
 */
package theme.typany.com.themepkg.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import theme.typany.com.themepkg.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Files.readString reads the whole file as UTF-8.
     */
    private static String read(String dir, String name) throws Exception {
        return Files.readString(Paths.get(dir, name));
    }

    @Test
    public void configGivesTheThemeAndLeavesTheKeyUnset() {
        NetworkUtils.loadThemeConfig(device.app);
        assertEquals("8000000848", NetworkUtils.themeId);
        assertEquals("Dollar Cash Money", NetworkUtils.themeName);
        assertEquals("Dollars, pounds and cash on your keyboard.", NetworkUtils.themeIntro);
        // The config sets no key, so themeKey keeps the empty value TestDevice gave it.
        assertEquals("", NetworkUtils.themeKey);
    }

    @Test
    public void anEmptyValueInTheConfigStopsNoLaterSetting() throws Exception {
        // The test writes a temporary apk holding only assets/config and loads it into its own
        // AssetManager; the ContextWrapper hands that manager to loadThemeConfig.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/config"));
            // The empty themeintro comes first, so the later name and key show that reading went
            // on past it.
            out.write("themeintro=\nthemename=Other Theme\nkey=abc\n".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        NetworkUtils.loadThemeConfig(new ContextWrapper(device.app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertEquals("", NetworkUtils.themeIntro);
        assertEquals("Other Theme", NetworkUtils.themeName);
        assertEquals("abc", NetworkUtils.themeKey);
    }

    @Test
    public void packageIsTakenFromAStoreUrlOnlyWithItsReferrer() {
        // A package is returned only when a referrer follows the id; a missing referrer or a null
        // URL gives "".
        assertEquals("a.b.c", NetworkUtils.extractPackageFromUrl("https://x/details?id=a.b.c&referrer=tapk_7"));
        assertEquals("", NetworkUtils.extractPackageFromUrl("https://x/details?id=a.b.c"));
        assertEquals("", NetworkUtils.extractPackageFromUrl(null));
    }

    @Test
    public void savingWritesSkinPreviewAndInfoWithoutAtInTheName() throws Exception {
        NetworkUtils.loadThemeConfig(device.app);
        // The @ in the name must be dropped because .info uses @ between fields: "Cash @ Home"
        // becomes "Cash  Home", keeping both spaces.
        NetworkUtils.themeName = "Cash @ Home";
        assertTrue(NetworkUtils.saveThemeToLocal(device.app));
        // With no key, .info holds two fields, the id and the name.
        assertEquals("8000000848@Cash  Home", read(NetworkUtils.bridgeDir, ".info"));
        assertEquals("placeholder skin of theme 8000000848\n", read(NetworkUtils.bridgeDir, "skin.ssf"));
        assertTrue(new File(NetworkUtils.bridgeDir, "preview.png").exists());
    }

    @Test
    public void aThemeKeyUsesBridgeV1ClearsTheOldBridgeAndTheSecondHost() throws Exception {
        NetworkUtils.loadThemeConfig(device.app);
        // The old bridge gets a file so the test can show prepareBridgeDir removes the whole
        // folder once a key is set.
        new File(NetworkUtils.bridgeDir).mkdirs();
        new File(NetworkUtils.bridgeDir, "skin.ssf").createNewFile();
        File lib = new File(device.app.getFilesDir().getParent(), "lib");
        // With a key, the skin comes from lib<id>_v1.so in the lib folder.
        Files.writeString(new File(lib, "lib8000000848_v1.so").toPath(), "keyed skin");
        NetworkUtils.themeKey = "k=v";

        assertTrue(NetworkUtils.prepareBridgeDir());
        assertFalse(new File(NetworkUtils.bridgeDir).exists());
        assertTrue(NetworkUtils.saveThemeToLocal(device.app));
        // With a key, .info has a third field, the key, and the skin is the _v1 library's content.
        assertEquals("8000000848@Dollar Cash Money@k=v", read(NetworkUtils.bridgeV1Dir, ".info"));
        assertEquals("keyed skin", read(NetworkUtils.bridgeV1Dir, "skin.ssf"));
        // A set key also switches the theme intent's host.
        assertEquals("typany_host2", NetworkUtils.buildThemeIntent().getData().getHost());
    }

    @Test
    public void savingFailsWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, saving returns false.
        assertFalse(NetworkUtils.saveThemeToLocal(device.app));
    }
}
