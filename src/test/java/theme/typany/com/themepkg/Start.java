/*
 * Uses the same TestDevice rule and helpers as the tests but asserts only through idleUntil's time
 * limit. It hands the exact intent the splash started to MainActivity, so the main screen gets
 * whatever the splash put in it. NATIVE graphics mode is what lets the final draw produce real
 * pixels in the PNG.
 */
package theme.typany.com.themepkg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.model.ThemeInfo;

/**
 * Starts the app under Robolectric as TestDevice sets the device up, with the stub theme server
 * (mvn -B test -Dtest=Start): the splash, then the main screen with its suggested themes, printed
 * and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(InterstitialAdActivity.class).setup();
        // peekNextStartedActivity leaves the intent queued so the next line can take it.
        TestDevice.idleUntil(() -> shadowOf(device.app).peekNextStartedActivity() != null);
        Intent next = shadowOf(device.app).getNextStartedActivity();
        System.out.println("splash opened: " + next);
        // Building with the splash's intent gives MainActivity the same action and extras as a
        // real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        RecyclerView grid = main.findViewById(R.id.recycler_view);
        TestDevice.idleUntil(() -> TestDevice.gridShown(grid));
        View header = TestDevice.header(main);
        System.out.println("theme name: " + ((TextView) header.findViewById(R.id.themename)).getText());
        System.out.println("button: " + ((Button) header.findViewById(R.id.active)).getText()
                + " - " + ((TextView) header.findViewById(R.id.themeintro)).getText());
        System.out.println("agreement: " + ((TextView) header.findViewById(R.id.wizard_user_agreement)).getText());
        // mList is set at this point, because gridShown only holds once the themes are in the
        // grid.
        for (ThemeInfo theme : main.mList) {
            System.out.println("suggested: " + theme.displayName + " (" + theme.packageId + ") " + theme.description);
        }

        View screen = main.getWindow().getDecorView();
        // The decor view has been laid out by setup, so it has a size; createBitmap throws on a
        // zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
