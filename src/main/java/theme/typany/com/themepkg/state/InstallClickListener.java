/*
 * Handles a tap on the install button. It saves the theme locally, then starts installing the
 * downloaded APK if the file is in the download directory and the context is still alive. Unlike
 * the other listeners, it does not check copyEnabled first.
 */
package theme.typany.com.themepkg.state;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import java.io.File;

import theme.typany.com.themepkg.Utils.NetworkUtils;

final class InstallClickListener implements View.OnClickListener {
    final InstallState state;
    final ButtonHolder holder;
    InstallClickListener(InstallState state, ButtonHolder holder)
    {
        this.state = state;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        try {
            if (!NetworkUtils.saveThemeToLocal(holder.getContext())) {
                Toast.makeText(holder.getContext(), holder.getContext().getText(R.string.externalStorageUnreachable), Toast.LENGTH_LONG).show();
            } else {
                File apkFile = new File(NetworkUtils.downloadPath, "typany_input.apk");
                // If the APK is missing or the context has been collected, the tap does nothing
                // and shows no message.
                if (apkFile.exists()) {
                    Context context = state.getHolder().getContext();
                    if (context != null) {
                        NetworkUtils.installApk(apkFile.getAbsolutePath(), context);
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
