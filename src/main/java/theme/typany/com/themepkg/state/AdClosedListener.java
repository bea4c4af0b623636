package theme.typany.com.themepkg.state;

import theme.typany.com.themepkg.ads.listener.AdListener;

/**
 * The back ad shown on Apply has closed: the theme is applied as without an ad.
 */
final class AdClosedListener implements AdListener {
    final ApplyClickListener listener;

    AdClosedListener(ApplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdClosed() {
        listener.sendTheme();
    }
}
