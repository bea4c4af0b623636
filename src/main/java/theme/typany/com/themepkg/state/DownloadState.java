/*
 * Button state for downloading the APK, which is also the DownloadCallback for the DownloadTask
 * that the click listener submits. Progress, the running task and the progress bar are static
 * fields, so a new DownloadState bound later picks up a download that is still running. The
 * callbacks update the bar, install the file on success, or delete the part file and show a
 * message on failure.
 */
package theme.typany.com.themepkg.state;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import java.io.File;
import java.util.concurrent.ExecutorService;

import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.DownloadCallback;
import theme.typany.com.themepkg.Utils.DownloadTask;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;

public final class DownloadState extends ActionState implements DownloadCallback {

    /**
     * Shared by every instance. It is cleared on success, on failure, or on destroy when no task
     * is running.
     */
    static ProgressBar progressBar;
    static boolean downloading = true;
    static DownloadTask downloader;
    /**
     * Last reported percent, -1 before any download. bindClick restores the panel only for values
     * from 1 to 99.
     */
    private  static  int progress = -1;
    ExecutorService executor;
    @Override
    public final void onProgress(long progress, long total) {
        DownloadState.downloading = true;
        // Percent computed with long arithmetic: 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
        // Multiplying first keeps small ratios from truncating to 0.
        this.progress = (int) (100L * progress / total);
        progressBar.setProgress((int) (100L * progress / total));
    }
    @Override
    public final void onSuccess(File file) {
        Log.i("ThemeDownload", "onsucceed");
        /**
         *  download succeed ,notify event tracker
         */
        EventTracker.getInstance().track( AppConstants.DOWNLOAD_SUCCESS);
        downloading = false;

        final Context context = getHolder().getContext();
        if (context != null) {
            // Installing needs a live context. If the Activity is gone, the downloaded file stays
            // and no install starts.
            NetworkUtils.installApk(file.getAbsolutePath(), context);
        }
        progressBar = null;
        downloader = null;

    }
    @Override
    public final void onFailure(String error) {
        Log.i("ThemeDownload", "onFailure."+error);
        downloading = false;
        /**
         *  download failed ,notify event tracker
         */
        EventTracker.getInstance().track( AppConstants.DOWNLOAD_FAILURE);
        File apkPartFile = new File(NetworkUtils.downloadPath, "typany_input.apk.part");
        if (apkPartFile.exists()) {
            apkPartFile.delete();
        }
        // Resetting to 0 keeps bindClick from reopening the progress panel after a failure.
        this.progress = 0;
        getHolder().showMessage("Download failed, please try later.");

        downloader = null;
        progressBar = null;


    }
    @Override
    protected final void onDestroy() {

        Log.i("ThemeDownload", "Download destroied");

        // While a task is still running, the static bar and the holder are kept so callbacks can
        // still update them. Otherwise both are released.
        if (downloader == null) {
            Log.i("ThemeDownload", "request is noll, destroied progress bar");
            progressBar = null;
            holder=null;

        }
        super.onDestroy();
    }
    @Override
    public final void bindDescription() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.download_desc).toString();
        holder.description.setText(text);
    }


    @Override
    public final void bindClick() {
        final ButtonHolder holder = getHolder();
        /**
         * try bind progress
         * */
        progressBar = (ProgressBar) this.holder.panel.findViewById(R.id.progress);
        // Restores the progress view when a download is part way through, for example a state
        // bound again at 40 percent. Values 0, -1 and 100 leave the button visible.
        if (progress>0&&progress<100){

            this.holder.panel.setVisibility(View.VISIBLE);
            this.holder.button.setVisibility(View.GONE);
            progressBar.setProgress(progress);
        }
        holder.button.setOnClickListener(new DownloadClickListener(this,holder));
    }
    @Override
    public final void bindLabel() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.download).toString();
        holder.button.setText(text);
    }
}
