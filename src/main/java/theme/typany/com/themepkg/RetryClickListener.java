package theme.typany.com.themepkg;

import android.view.View;

/**
 * "Try again": hides the no-network panel and asks for the themes once more.
 */
final class RetryClickListener implements View.OnClickListener {
    private final MainActivity activity;

    RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mNoNetworkLayout.setVisibility(View.GONE);
        activity.showLoadingAnim();
        activity.requestOnlineTheme();
    }
}
