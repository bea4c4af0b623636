/*
 * Runnable that writes one URL's body into the folder NetworkUtils.downloadPath names, talking to
 * its caller only through DownloadCallback on whichever thread runs it.
 */
package theme.typany.com.themepkg.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams the keyboard APK into typany_input.apk.part in the download folder, reporting progress,
 * then renames it to typany_input.apk. An HTTP error or an I/O failure is reported as a failure.
 */
public final class DownloadTask implements Runnable {

    private final String url;
    private final DownloadCallback callback;

    public DownloadTask(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        File part = new File(NetworkUtils.downloadPath, "typany_input.apk.part");
        File apk = new File(NetworkUtils.downloadPath, "typany_input.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // Any status but 200, even another 2xx code, fails before the .part file is opened.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure("HTTP " + code);
                return;
            }
            // This is -1 when the server sends no length, which turns progress reports off.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: a 20000-byte body with a known length, read in full 8192-byte
                    // chunks, reports 8192, 16384, then 20000 of 20000.
                    if (total > 0) {
                        callback.onProgress(done, total);
                    }
                }
            }
            // renameTo signals failure by returning false, not by throwing; the .part file then
            // stays in place.
            if (!part.renameTo(apk)) {
                callback.onFailure("cannot rename " + part);
                return;
            }
            callback.onSuccess(apk);
        } catch (IOException e) {
            callback.onFailure(e.toString());
        } finally {
            // Runs on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
