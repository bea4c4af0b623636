/*
 * Delayed task that, while a download is still marked running, swaps the button for the progress
 * panel and starts the bar at zero.
 */
package theme.typany.com.themepkg.state;

import android.view.View;

final class ProgressResetTask implements Runnable {
    final DownloadState state;
    ProgressResetTask(DownloadState state){
        this.state = state;
    }
    @Override
    public final void run() {
        if (state.downloading) {
            state.holder.panel.setVisibility(View.VISIBLE);



            state.progressBar.setProgress(0);
            state.holder.button.setVisibility(View.GONE);
        }
    }
}
