/*
 * Callback for a failed banner request, given the library's error text.
 */
package theme.typany.com.themepkg.ads.listener;

public interface BannerErrorListener {
    void onBannerError(String error);
}
