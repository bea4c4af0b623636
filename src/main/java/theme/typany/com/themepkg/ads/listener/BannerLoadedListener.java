/*
 * Callback handed the loaded banner's view, which the receiver attaches itself.
 */
package theme.typany.com.themepkg.ads.listener;

import android.view.View;

public interface BannerLoadedListener {
    void onBannerLoaded(View banner);
}
