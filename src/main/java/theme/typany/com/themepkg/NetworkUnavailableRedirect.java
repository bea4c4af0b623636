/*
 * Runnable posted with a delay when there is no network; running it logs and sends the
 * interstitial activity straight to its next page.
 */
package theme.typany.com.themepkg;

import android.util.Log;

final class NetworkUnavailableRedirect implements Runnable {
    private final InterstitialAdActivity activity;

    NetworkUnavailableRedirect(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.i(InterstitialAdActivity.TAG, "network unabailable before goto next page.");
        this.activity.goToNextPage();
    }
}
