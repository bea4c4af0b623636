/*
 * Callback for when a shown interstitial closes, or when none was ready.
 */
package theme.typany.com.themepkg.ads.listener;

public interface AdListener {
    void onAdClosed();
}
