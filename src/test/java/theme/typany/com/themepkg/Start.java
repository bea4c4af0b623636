package theme.typany.com.themepkg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import standin.server.ThemeServer;
import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.adapter.ThemeAdapter;
import theme.typany.com.themepkg.model.ThemeInfo;

/**
 * Starts the app under Robolectric against the stub theme server (mvn -B test -Dtest=Start):
 * the splash, then the main screen with its suggested themes, printed and drawn to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = ThemeServer.start(0, Paths.get("stubs/data/catalogue.json"), Paths.get("stubs/data"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConstants.SUGGEST_THEME_URL = base + "/api/getjsonsuggestthemeapk";
        AppConstants.KEYBOARD_APK_URL = base + "/media/Res/keyboard-arm-release-for-theme.apk";
        try {
            Application app = RuntimeEnvironment.getApplication();
            installLibFiles(app);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Robolectric.buildActivity(InterstitialAdActivity.class).setup();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            System.out.println("splash opened: " + next);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            RecyclerView grid = main.findViewById(R.id.recycler_view);
            for (int i = 0; i < 200 && !gridShown(grid); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View header = ((ThemeAdapter) grid.getAdapter()).headerView;
            System.out.println("theme name: " + ((TextView) header.findViewById(R.id.themename)).getText());
            System.out.println("button: " + ((Button) header.findViewById(R.id.active)).getText()
                    + " - " + ((TextView) header.findViewById(R.id.themeintro)).getText());
            System.out.println("agreement: " + ((TextView) header.findViewById(R.id.wizard_user_agreement)).getText());
            for (ThemeInfo theme : main.mList) {
                System.out.println("suggested: " + theme.displayName + " (" + theme.packageId + ") " + theme.description);
            }

            View screen = main.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/screen.png");
        } finally {
            server.stop(0);
        }
    }

    /** As the installer does: the theme's lib files go into the app's lib folder. */
    private static void installLibFiles(Application app) throws Exception {
        File lib = new File(app.getFilesDir().getParent(), "lib");
        lib.mkdirs();
        try (var files = Files.list(Paths.get("src/main/jniLibs/armeabi"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, lib.toPath().resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The themes are in the grid and each preview has been loaded. */
    private static boolean gridShown(RecyclerView grid) {
        if (grid.getAdapter().getItemCount() < 2 || grid.getChildCount() < grid.getAdapter().getItemCount()) {
            return false;
        }
        for (int i = 1; i < grid.getChildCount(); i++) {
            ImageView preview = grid.getChildAt(i).findViewById(R.id.iv_skin);
            if (ImageLoader.getInstance().getLoadingUriForView(preview) != null) {
                return false;
            }
        }
        return true;
    }
}
