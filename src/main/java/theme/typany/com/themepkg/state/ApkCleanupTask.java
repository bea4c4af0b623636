/*
 * Runnable posted after the theme is sent. It deletes the downloaded APK from the download
 * directory if it is present, then finishes the holder's Activity.
 */
package theme.typany.com.themepkg.state;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import theme.typany.com.themepkg.Utils.NetworkUtils;

final class ApkCleanupTask implements Runnable {
    final ApplyState state;
    ApkCleanupTask( ApplyState state){
        this.state = state;
    }
    @Override
    public final void run() {
        File apkFile = new File(NetworkUtils.downloadPath, "typany_input.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // The context comes from a weak reference, so it is null once the Activity has been
        // collected, and then nothing is finished.
        Context context = state.getHolder().getContext();
        if (context != null) {
            ((Activity) context).finish();
        }
    }
}
