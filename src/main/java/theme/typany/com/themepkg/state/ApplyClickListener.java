/*
 * Handles a tap on the apply button. It first checks that copying is enabled and that the theme
 * was saved locally. It then either shows a pending back ad or sends the theme straight to the
 * input method. Any exception is printed and swallowed.
 */
package theme.typany.com.themepkg.state;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.ads.AdsManager;

final class ApplyClickListener implements View.OnClickListener {
    final ApplyState state;
    final ButtonHolder holder;
    ApplyClickListener(ApplyState state, ButtonHolder holder)
    {
        this.state = state;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        try {
            // When copying is disabled nothing is applied. checkStorage only reports storage
            // problems and requests permission, so the user must tap again.
            if (!NetworkUtils.copyEnabled) {
                state.checkStorage();
            } else if (!NetworkUtils.saveThemeToLocal(holder.getContext())) {
                Toast.makeText(holder.getContext(), holder.getContext().getText(R.string.externalStorageUnreachable), Toast.LENGTH_LONG).show();
            } else {
                //send deeplink to IME to apply theme
                Log.i("InfoPannelState", "send deeplink with parameters"
                        + " from=>" + "themepkg"
                        + ", theme_id=>" + NetworkUtils.themeId
                        + ", theme_name=>" + NetworkUtils.themeName);
                //ads
                AdsManager adsManager = AdsManager.getInstance();
                // An ad counts as pending when it exists, has not been shown and has not failed.
                // The second back ad is only checked when the first is not pending. For example,
                // if the first ad was shown and the second is loaded and unused, needBackAd is
                // true.
                boolean firstBackAdReady = adsManager != null && adsManager.backAds.first != null && !adsManager.backAds.first.shown
                        && !adsManager.backAds.first.failed;
                boolean needBackAd = firstBackAdReady || (adsManager != null && adsManager.backAds.second != null && !adsManager.backAds.second.shown
                        && !adsManager.backAds.second.failed);

                if (needBackAd) {
                    //need show ad
                    AdsManager.getInstance().adListener = new AdClosedListener(this);
                    // sendTheme is not called on this branch, so sending is left to the
                    // AdClosedListener built from this listener.
                    AdsManager.getInstance().showAd();
                } else {
                    sendTheme();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the apply event and starts the theme intent from the holder's context. It then posts
     * ApkCleanupTask to delete the APK and finish the Activity. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    final void sendTheme() {
        EventTracker.getInstance().track(AppConstants.APPLY);
        holder.getContext().startActivity(NetworkUtils.buildThemeIntent());
        //clean up
        new Handler().postAtTime(new ApkCleanupTask(state), 2000);
    }
}
