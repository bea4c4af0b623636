package theme.typany.com.themepkg.ads.listener;

/**
 * Hears how the splash's interstitial request ended.
 */
public interface AdsLoaderListener {
    void onInterstitialLoaded();

    void onInterstitialFailed(String error);
}
