package theme.typany.com.themepkg;

import theme.typany.com.themepkg.ads.AdsManager;
import theme.typany.com.themepkg.ads.listener.AdListener;
import theme.typany.com.themepkg.ads.listener.AdsLoaderListener;

/**
 * The splash's interstitial: shown when it loads while the splash still waits; its close or a
 * failed load moves on to MainActivity.
 */
final class AdsLoaderCallback implements AdsLoaderListener, AdListener {
    private final InterstitialAdActivity activity;

    AdsLoaderCallback(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInterstitialLoaded() {
        if (!activity.isAdsShowing) {
            activity.releaseTimer();
            activity.isAdsShowing = true;
            AdsManager.getInstance().adListener = this;
            AdsManager.getInstance().showAd();
        }
    }

    @Override
    public final void onInterstitialFailed(String error) {
        activity.goToNextPage();
    }

    @Override
    public final void onAdClosed() {
        activity.goToNextPage();
    }
}
