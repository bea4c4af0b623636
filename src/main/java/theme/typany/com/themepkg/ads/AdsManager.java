/*
 * Process-wide manager built once by init; loadInterstitial fills two interstitial slots from the
 * same unit. Only the first slot's outcome reaches loaderCallback, and only while
 * interstitialPending is set and a callback exists; showAd plays a ready slot and reports to
 * adListener.
 */
package theme.typany.com.themepkg.ads;

import android.content.Context;
import android.util.Pair;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.listener.AdListener;
import theme.typany.com.themepkg.ads.listener.AdsLoaderListener;

/**
 * Loads two interstitials with one unit: the first is for the splash, whose screen hears of it
 * through loaderCallback while interstitialPending holds; the second waits for the Apply click.
 */
public final class AdsManager {

    /**
     * ad stays null until its load succeeds; shown and failed keep a slot from being played twice
     * or after an error.
     */
    public static final class Interstitial {
        StandInAds.Ad ad;
        public boolean shown;
        public boolean failed;
    }

    private static AdsManager instance;

    private final Context context;
    public AdsLoaderListener loaderCallback;
    public AdListener adListener;
    public boolean interstitialPending;
    /**
     * Both slots start null, so showAd before any load reports a close at once.
     */
    public Pair<Interstitial, Interstitial> backAds = new Pair<>(null, null);

    private AdsManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
    }

    public static AdsManager getInstance() {
        return instance;
    }

    public void loadInterstitial(String unitId) {
        interstitialPending = true;
        // Fresh slots drop earlier ads; an older load that answers late writes into its old slot,
        // which is no longer reachable here.
        backAds = new Pair<>(new Interstitial(), new Interstitial());
        load(backAds.first, unitId, true);
        load(backAds.second, unitId, false);
    }

    private void load(final Interstitial slot, String unitId, final boolean forSplash) {
        StandInAds.request(context, unitId, new StandInAds.Callback() {
            @Override
            public void onLoaded(StandInAds.Ad ad) {
                slot.ad = ad;
                // The second slot never calls loaderCallback; it only fills slot.ad for a later
                // showAd.
                if (forSplash && interstitialPending && loaderCallback != null) {
                    loaderCallback.onInterstitialLoaded();
                }
            }

            @Override
            public void onFailed(String error) {
                slot.failed = true;
                if (forSplash && interstitialPending && loaderCallback != null) {
                    loaderCallback.onInterstitialFailed(error);
                }
            }
        });
    }

    /**
     * Shows the first loaded interstitial that is neither shown nor failed; adListener hears of
     * its close, or at once when none is ready.
     */
    public void showAd() {
        for (Interstitial slot : new Interstitial[] {backAds.first, backAds.second}) {
            if (slot != null && slot.ad != null && !slot.shown && !slot.failed) {
                // Marked shown before playing, so a second showAd picks the other slot or reports
                // a close.
                slot.shown = true;
                slot.ad.show(new Runnable() {
                    @Override
                    public void run() {
                        notifyClosed();
                    }
                });
                return;
            }
        }
        // No ready slot: adListener still hears onAdClosed, so a waiting caller moves on without
        // an ad.
        notifyClosed();
    }

    private void notifyClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
