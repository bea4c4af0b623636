/*
 * Process-wide holder built once by init from the application context, so no activity context is
 * kept; getInstance returns null before init.
 */
package theme.typany.com.themepkg.ads;

import android.content.Context;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.nativeads.NativeAdInfo;

/**
 * Holds the native ad for MainActivity's header; adInfo stays null until one has loaded.
 */
public final class NativeAdsManager {

    private static NativeAdsManager instance;

    public final Context context;
    /**
     * Set together with currentAd by NativeAdListener when a native ad loads.
     */
    public NativeAdInfo adInfo;
    public StandInAds.Ad currentAd;
    public boolean interstitialFinished;

    private NativeAdsManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new NativeAdsManager(context.getApplicationContext());
        }
    }

    public static NativeAdsManager getInstance() {
        return instance;
    }
}
