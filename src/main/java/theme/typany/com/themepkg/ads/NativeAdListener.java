package theme.typany.com.themepkg.ads;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.nativeads.NativeAdInfo;
import theme.typany.com.themepkg.ads.nativeads.NativeAdLoader;

/**
 * Keeps the loaded native ad in the manager; a failure leaves adInfo null. Hears one answer,
 * then detaches from its loader.
 */
public final class NativeAdListener {

    private final NativeAdsManager manager;
    private final NativeAdLoader loader;

    public NativeAdListener(NativeAdsManager manager, NativeAdLoader loader) {
        this.manager = manager;
        this.loader = loader;
    }

    public void onAdLoaded(NativeAdInfo info, StandInAds.Ad ad) {
        manager.adInfo = info;
        manager.currentAd = ad;
        loader.setListener(null);
    }

    public void onAdFailed(String error) {
        loader.setListener(null);
    }
}
