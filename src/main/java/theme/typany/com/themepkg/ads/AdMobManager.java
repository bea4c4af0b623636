package theme.typany.com.themepkg.ads;

import android.content.Context;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.listener.BannerErrorListener;
import theme.typany.com.themepkg.ads.listener.BannerLoadedListener;

/**
 * Requests the banner at once; the answer arrives on the main looper after the constructor
 * returns, so the listeners can be set right after it.
 */
public final class AdMobManager {

    public BannerLoadedListener successListener;
    public BannerErrorListener errorListener;

    public AdMobManager(Context context) {
        StandInAds.request(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new StandInAds.Callback() {
            @Override
            public void onLoaded(StandInAds.Ad ad) {
                if (successListener != null) {
                    successListener.onBannerLoaded(ad.view);
                }
            }

            @Override
            public void onFailed(String error) {
                if (errorListener != null) {
                    errorListener.onBannerError(error);
                }
            }
        });
    }
}
