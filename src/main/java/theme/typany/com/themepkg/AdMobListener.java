/*
 * Puts a newly loaded banner into MainActivity's adView and makes that view visible.
 */
package theme.typany.com.themepkg;

import android.view.View;

import theme.typany.com.themepkg.ads.listener.BannerLoadedListener;

/**
 * The banner has loaded: it goes into adView, which shows.
 */
final class AdMobListener implements BannerLoadedListener {
    private final MainActivity activity;

    AdMobListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBannerLoaded(View banner) {
        // Clearing first leaves the new banner as adView's only child, even when a banner was
        // already shown.
        activity.adView.removeAllViews();
        activity.adView.addView(banner);
        activity.adView.setVisibility(View.VISIBLE);
    }
}
