/*
 * Handles a tap on the input-method download button. Once copying is enabled and the theme is
 * saved locally, it opens the store page for the input method package and tracks an install event.
 * If copying is off it only runs checkStorage, and a failed save shows a toast. Exceptions are
 * printed and swallowed.
 */
package theme.typany.com.themepkg.state;

import android.view.View;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;

final class ImeDownloadClickListener implements View.OnClickListener {
    final ImeDownloadState state;
    final ButtonHolder holder;
    ImeDownloadClickListener(ImeDownloadState state, ButtonHolder holder)
    {
        this.state = state;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        try {
            if (!NetworkUtils.copyEnabled) {
                state.checkStorage();
            } else if (!NetworkUtils.saveThemeToLocal(holder.getContext())) {
                Toast.makeText(holder.getContext(), holder.getContext().getText(R.string.externalStorageUnreachable), Toast.LENGTH_LONG).show();
            } else {
                NetworkUtils.goToMarket(holder.getContext(), "com.typany.ime", true);
                EventTracker.getInstance().track(AppConstants.INSTALL);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
