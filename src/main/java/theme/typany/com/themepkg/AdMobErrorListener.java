/*
 * Reacts to a failed banner request by hiding MainActivity's adView and marking ads as not shown.
 */
package theme.typany.com.themepkg;

import android.view.View;

import theme.typany.com.themepkg.ads.listener.BannerErrorListener;

/**
 * No banner: adView stays hidden.
 */
final class AdMobErrorListener implements BannerErrorListener {
    private final MainActivity activity;

    AdMobErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBannerError(String error) {
        // The error text is ignored; GONE also frees the banner's layout space.
        activity.adView.setVisibility(View.GONE);
        activity.isAdsShow = false;
    }
}
