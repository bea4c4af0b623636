/*
 * Requests one native ad and, if a listener is set when the answer arrives, copies the ad's
 * network, title and text into a fresh NativeAdInfo and passes it with the ad to that listener.
 */
package theme.typany.com.themepkg.ads.nativeads;

import android.content.Context;

import standin.ads.StandInAds;
import theme.typany.com.themepkg.ads.NativeAdListener;

public final class NativeAdLoader {

    private final Context context;
    private NativeAdListener listener;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    /**
     * The listener is read when the answer arrives, not when load starts, so clearing it before
     * then drops the result.
     */
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.request(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new StandInAds.Callback() {
            @Override
            public void onLoaded(StandInAds.Ad ad) {
                if (listener != null) {
                    NativeAdInfo info = new NativeAdInfo();
                    info.adType = ad.network;
                    info.title = ad.title;
                    info.text = ad.text;
                    listener.onAdLoaded(info, ad);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }
        });
    }
}
