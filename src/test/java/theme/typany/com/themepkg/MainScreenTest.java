/*
 * Drives MainActivity under Robolectric on the device TestDevice sets up afresh for each test, and
 * checks what the user sees and what the app starts or counts. It covers the header texts and the
 * theme file in app storage, the agreement link, the banner, and the suggested-theme grid fetched
 * from the stub server. It also covers the retry panel when offline or when the request fails, the
 * store and share intents, and the counters kept in the "events" preferences. The native-ad tests
 * first run InterstitialAdActivity, where NativeAdsManager gets its ad, and then read the ad from
 * MainActivity's header. StandInAds.fillingNetwork picks which network answers, and null means no
 * ad loads.
 */
package theme.typany.com.themepkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import standin.ads.StandInAds;
import theme.typany.com.themepkg.UI.UrlClickableSpan;
import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.ThemeState;
import theme.typany.com.themepkg.ads.NativeAdsManager;
import theme.typany.com.themepkg.model.ThemeInfo;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Position 0 of this grid is the header and the suggested themes follow it, so child 1 is the
     * first theme.
     */
    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /**
     * Event counters are read back from this private preferences file, keyed by the AppConstants
     * event names.
     */
    private SharedPreferences events() {
        return device.app.getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    @Test
    public void headerShowsTheThemeTheAgreementAndTheBanner() {
        MainActivity main = device.launchMain();
        View header = TestDevice.header(main);
        assertEquals("Dollar Cash Money", ((TextView) header.findViewById(R.id.themename)).getText().toString());
        // The name comes from the config NetworkUtils reads at launch, and the .ssf file named by
        // the theme id must exist in internal storage once setup has run.
        assertTrue(new File(main.getFilesDir(), "8000000848.ssf").exists());
        // No keyboard is installed in this test, so the button reads Download; the Apply state
        // needs installKeyboard(true), as adContainerAfterSplash does.
        assertEquals("Download", ((TextView) header.findViewById(R.id.active)).getText().toString());
        assertEquals("Download Typany keyboard to use this theme.",
                ((TextView) header.findViewById(R.id.themeintro)).getText().toString());

        TextView agreement = header.findViewById(R.id.wizard_user_agreement);
        assertEquals("By using this theme you agree to the Privacy Policy", agreement.getText().toString());
        Spanned text = (Spanned) agreement.getText();
        // Clicking the first UrlClickableSpan must start a view intent for the policy page;
        // getNextStartedActivity takes that intent off the shadow's queue.
        text.getSpans(0, text.length(), UrlClickableSpan.class)[0].onClick(agreement);
        assertEquals("https://www.themestore.example/privacy",
                shadowOf(device.app).getNextStartedActivity().getDataString());

        // TestDevice sets ADMOB as the filling network by default, so the banner loads and adds
        // exactly one child.
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals(1, main.adView.getChildCount());
    }

    @Test
    public void bannerIsHiddenWhenNoneLoads() {
        // This is set before launch because the banner is requested during setup.
        StandInAds.fillingNetwork = null;
        MainActivity main = device.launchMain();
        assertEquals(View.GONE, main.adView.getVisibility());
        assertFalse(main.isAdsShow);
    }

    @Test
    public void suggestedThemesFillTheGridUnderTheFullWidthHeader() throws Exception {
        MainActivity main = device.launchMain();
        RecyclerView grid = grid(main);
        // The theme list and the previews arrive on other threads, so the test pumps the looper
        // until the header and both themes are laid out and no preview is still loading.
        TestDevice.idleUntil(() -> TestDevice.gridShown(grid));

        List<String> ids = new ArrayList<>();
        for (ThemeInfo theme : main.mList) {
            ids.add(theme.packageId);
        }
        // These are the two themes the stub catalogue serves, in this order.
        assertEquals(List.of("8000000901", "8000000902"), ids);
        // The header spans both columns while each theme cell takes half a row, so a 480-pixel
        // grid gives 480 and 240, using integer division.
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        assertEquals(grid.getWidth() / 2, grid.getChildAt(1).getWidth());
        assertEquals(View.GONE, main.mLoading.getVisibility());
        ImageView preview = grid.getChildAt(1).findViewById(R.id.iv_skin);
        // This checks that the preview was decoded and set on the view, not just requested.
        assertEquals(160, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void offlineShowsTheRetryPanelAndTryAgainAsksAgain() throws Exception {
        // The device goes offline before launch, so the first load never runs and mList stays
        // null.
        device.offline();
        MainActivity main = device.launchMain();
        assertEquals(View.VISIBLE, main.mNoNetworkLayout.getVisibility());
        assertNull(main.mList);

        // The connectivity shadow still reports no network here, yet the test expects the retry to
        // reach the server and fill the list.
        main.findViewById(R.id.tryagian).performClick();
        assertEquals(View.GONE, main.mNoNetworkLayout.getVisibility());
        assertEquals(View.VISIBLE, main.mLoadingView.getVisibility());
        TestDevice.idleUntil(() -> main.mList != null);
        assertEquals(2, main.mList.size());
        assertEquals(View.GONE, main.mLoadingView.getVisibility());
    }

    @Test
    public void failedRequestShowsTheRetryPanel() throws Exception {
        // The stub server does not serve this path, so the request fails; the panel must appear
        // and the spinner must be hidden.
        AppConstants.SUGGEST_THEME_URL = device.server + "/api/missing";
        MainActivity main = device.launchMain();
        TestDevice.idleUntil(() -> main.mNoNetworkLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.mLoading.getVisibility());
    }

    @Test
    public void tappingASuggestedThemeOpensItsStorePage() throws Exception {
        MainActivity main = device.launchMain();
        TestDevice.idleUntil(() -> TestDevice.gridShown(grid(main)));
        // Child 1 is theme 8000000901, and the click must open its store page with the suggest
        // referrer, record the id in ThemeState and count one click.
        grid(main).getChildAt(1).performClick();

        assertEquals("https://play.google.com/store/apps/details?id=red.roses.love.u8000000901&referrer=tapk_suggest",
                shadowOf(device.app).getNextStartedActivity().getDataString());
        assertEquals("8000000901", ThemeState.clickedThemeId);
        assertEquals(1, events().getInt(AppConstants.THEME_ITEM_CLICK, 0));
    }

    @Test
    public void shareSendsTheStoreLinkAndWaitsForTheNextResume() {
        // The test builds its own controller rather than calling launchMain, so it can drive pause
        // and resume on the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View share = TestDevice.header(controller.get()).findViewById(R.id.share);
        share.performClick();

        Intent chooser = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this keyboard theme: https://play.google.com/store/apps/details"
                + "?id=dollar.cash.money.usa.currency.pound.u8000000848&referrer=tapk_share",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Share is disabled by the tap and comes back only through onResume, which the pause and
        // resume below trigger.
        assertFalse(share.isEnabled());
        controller.pause().resume();
        assertTrue(share.isEnabled());
    }

    @Test
    public void eventsAreCountedAndKept() {
        device.launchMain();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.pause().resume();
        // Two activities are created and the second is also paused and resumed, yet each count is
        // 2, so the extra resume adds nothing; neither a store nor a keyboard is installed, so
        // both events fire.
        assertEquals(2, events().getInt(AppConstants.EVENT_NO_MARKET_NO_IME, 0));
        assertEquals(2, events().getInt(AppConstants.EVENT_IME_NOT_INSTALLED, 0));
    }

    /**
     * The controller is kept in a field so a test can pause and resume the same activity after a
     * second splash.
     */
    private ActivityController<MainActivity> main;

    /** The splash, which requests the native ad from network. */
    private static void splash(String network) throws Exception {
        // With a network, this waits up to idleUntil's limit for NativeAdsManager to hold adInfo;
        // with null there is nothing to wait for, so it sleeps 200 ms for the failed request's
        // threads and then drains the main looper.
        StandInAds.fillingNetwork = network;
        Robolectric.buildActivity(InterstitialAdActivity.class).setup();
        if (network != null) {
            TestDevice.idleUntil(() -> NativeAdsManager.getInstance().adInfo != null);
        } else {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Through the splash into MainActivity in the Apply state. */
    private RelativeLayout adContainerAfterSplash(String network) throws Exception {
        splash(network);
        // The installed keyboard resolves the theme intent, which puts the header in the Apply
        // state where the ad container is used.
        device.installKeyboard(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return TestDevice.header(main.get()).findViewById(R.id.ads_container);
    }

    /**
     * The title carries the network name, the background colour differs between the two view
     * builders, and boundView being the same object shows the manager bound the view that is
     * shown.
     */
    private static void assertAdShown(RelativeLayout container, String network, int background) {
        View ad = container.getChildAt(0);
        assertEquals("Test ad from " + network, ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(background, ((ColorDrawable) ad.getBackground()).getColor());
        assertSame(ad, NativeAdsManager.getInstance().currentAd.boundView);
    }

    @Test
    public void admobNativeAdIsBuiltByAdMobViewBuilder() throws Exception {
        assertAdShown(adContainerAfterSplash("ADMOB"), "ADMOB", 0xFFFFF8E1);
    }

    @Test
    public void facebookAndMobvistaAdsAreBuiltByNativeViewBuilder() throws Exception {
        assertAdShown(adContainerAfterSplash("FACEBOOK"), "FACEBOOK", 0xFFE3F2FD);
    }

    @Test
    public void noNativeAdHidesTheContainer() throws Exception {
        assertEquals(View.GONE, adContainerAfterSplash(null).getVisibility());
    }

    @Test
    public void aNativeAdThatLoadsLaterIsShownOnTheNextResume() throws Exception {
        // The first splash leaves the container hidden; a later splash that fills the ad must make
        // the next resume show it in that same container.
        RelativeLayout container = adContainerAfterSplash(null);
        splash("ADMOB");
        main.pause().resume();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertAdShown(container, "ADMOB", 0xFFFFF8E1);
    }

    @Test
    public void nativeAdOfAnotherTypeHidesTheContainer() throws Exception {
        // OTHER is a network name that neither builder handles, so nothing is shown.
        assertEquals(View.GONE, adContainerAfterSplash("OTHER").getVisibility());
    }
}
