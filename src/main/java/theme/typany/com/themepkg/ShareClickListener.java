/*
 * Click handler that asks MainActivity to share the theme named by NetworkUtils.themeName, read at
 * click time.
 */
package theme.typany.com.themepkg;

import android.view.View;

import theme.typany.com.themepkg.Utils.NetworkUtils;

final class ShareClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.ShareTheme(NetworkUtils.themeName);
    }
}
