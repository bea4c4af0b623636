/*
 * Checks where and when InterstitialAdActivity sends the user on. An ad is shown before
 * MainActivity starts, and a failed load starts MainActivity at once. With no answer the splash
 * waits ten seconds, and offline it waits 1.5 seconds without creating AdsManager. Back starts
 * MainActivity at once, and the pending timer must not start it again.
 */
package theme.typany.com.themepkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private InterstitialAdActivity splash;

    /**
     * This keeps the activity in splash for later asserts and drains the main looper; it returns
     * the next started intent, or null if none was started yet.
     */
    private Intent launch() {
        splash = Robolectric.buildActivity(InterstitialAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(device.app).getNextStartedActivity();
    }

    private static void assertOpensMain(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlineShowsTheInterstitialThenOpensMain() {
        assertOpensMain(launch());
        // backAds.first must record that the interstitial was shown before the splash moved on and
        // began finishing.
        assertTrue(AdsManager.getInstance().backAds.first.shown);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedLoadOpensMainAtOnce() {
        StandInAds.fillingNetwork = null;
        assertOpensMain(launch());
        assertTrue(AdsManager.getInstance().backAds.first.failed);
    }

    @Test
    public void withNoAnswerOpensMainAfterTenSeconds() {
        var controller = Robolectric.buildActivity(InterstitialAdActivity.class).create();
        // loaderCallback is cleared after create and before start, and the test expects only the
        // timer to move on: nothing at 9900 ms, then MainActivity once 10 000 ms have passed.
        AdsManager.getInstance().loaderCallback = null;
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNull(shadowOf(device.app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain(shadowOf(device.app).getNextStartedActivity());
    }

    @Test
    public void offlineOpensMainAfterOneAndAHalfSeconds() {
        device.offline();
        // While offline, launching starts nothing at once; MainActivity waits for the 1.5-second
        // delay.
        assertNull(launch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertOpensMain(shadowOf(device.app).getNextStartedActivity());
        // TestDevice resets the singleton to null, so staying null shows the offline path never
        // created AdsManager.
        assertNull(AdsManager.getInstance());
    }

    @Test
    public void backOpensMain() {
        device.offline();
        launch();
        splash.onBackPressed();
        assertOpensMain(shadowOf(device.app).getNextStartedActivity());
        // Once back has opened MainActivity, the 1.5-second timer passing must not start a second
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }
}
