package theme.typany.com.themepkg.Utils;

import java.io.File;

/**
 * Called on the downloading thread.
 */
public interface DownloadCallback {
    void onProgress(long done, long total);

    void onSuccess(File file);

    void onFailure(String error);
}
