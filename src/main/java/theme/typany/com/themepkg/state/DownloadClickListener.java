/*
 * Handles a tap on the download button. After tracking the click and checking copying, storage and
 * network, it downloads the APK on a single background thread. It skips the download if a finished
 * file or a recently changed partial file already exists. Progress and the result come back
 * through the DownloadState passed as callback, and a short delayed task swaps the button for the
 * progress panel. Any exception is printed and swallowed.
 */
package theme.typany.com.themepkg.state;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executors;

import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.DownloadTask;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;

final class DownloadClickListener implements View.OnClickListener {
    final DownloadState state;
    final ButtonHolder holder;
    DownloadClickListener(DownloadState state, ButtonHolder holder)
    {
        this.state = state;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        try {
            /**
             *  notify the click event
             */
            EventTracker.getInstance().track(AppConstants.DOWNLOAD_CLICK);
            if (!NetworkUtils.copyEnabled) {
                state.checkStorage();
            } else {
                // Called before the theme is saved and before the APK paths are built from
                // NetworkUtils.downloadPath.
                NetworkUtils.initDownloadDir();
                if (!NetworkUtils.saveThemeToLocal(holder.getContext())) {
                    Toast.makeText(holder.getContext(), holder.getContext().getText(R.string.externalStorageUnreachable), Toast.LENGTH_LONG).show();
                } else {
                    Context context = state.getHolder().getContext();
                    if (context != null) {
                        /**
                         * check network
                         */
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            // Without a network, only a message is passed to the holder's
                            // ResetListener and no download starts.
                            state.getHolder().showMessage("Failed please check your network and retry.");

                        } else {


                            File apkPartFile = new File(NetworkUtils.downloadPath, "typany_input.apk.part");
                            File apkFile = new File(NetworkUtils.downloadPath, "typany_input.apk");


                            // Set when a download must not start: either the full APK already
                            // exists, or the part file is fresh enough to mean a download is
                            // running.
                            boolean isLocked = false;

                            /**
                             *  downloaded already
                             */
                            if (apkFile.exists()) {
                                isLocked = true;

                            } else if (apkPartFile.exists()) {
                                /***
                                 * a part file changed within the last three minutes is still being downloaded,
                                 * an older one is stale and gets deleted
                                 */
                                if (apkPartFile.lastModified() >= new Date().getTime() - (1000 * 60 * 3)) {
                                    // Example: a part file last changed 2 minutes ago is inside
                                    // the 180000 ms window (1000 * 60 * 3), so it locks. One
                                    // changed 5 minutes ago is deleted and a new download starts.
                                    isLocked = true;
                                    Log.i("ThemeDownload", "downloading files, return");
                                } else {
                                    apkPartFile.delete();
                                }
                            }


                            if (!isLocked) {
                                // The executor is created lazily and reused on later taps. With
                                // one thread, submitted downloads run one at a time.
                                if (state.executor == null) {
                                    state.executor = Executors.newFixedThreadPool(1);
                                }
                                // downloading is static, so ProgressResetTask sees it. It is set
                                // before submission so the reset task posted below normally finds
                                // it true.
                                state.downloading = true;
                                state.downloader = new DownloadTask(AppConstants.KEYBOARD_APK_URL, state);
                                state.executor.submit(state.downloader);
                                // After 300 ms, ProgressResetTask shows the panel with the bar at
                                // 0 and hides the button. It does this only if downloading is
                                // still true, so not after a failure that came back quickly.
                                state.progressBar.postDelayed(new ProgressResetTask(state), 300);
                                /**
                                 *  the apk download starts here
                                 */
                                EventTracker.getInstance().track( AppConstants.INSTALL);

                            } else {
                                // Reached both when the APK is already finished and when the part
                                // file is fresh. No new task is submitted.
                                state.getHolder().showMessage("Downloading, please wait.");
                            }


                        }
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
