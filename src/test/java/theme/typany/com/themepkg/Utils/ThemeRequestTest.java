/*
 * Calls ThemeRequest.parseNetworkResponse and DownloadTask.run directly, outside any request queue
 * or executor, so each result is checked at once against the server TestDevice starts.
 */
package theme.typany.com.themepkg.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import theme.typany.com.themepkg.TestDevice;

/** The two network paths' error rules: a body that is no theme array, and a failed download. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRequestTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void aBodyThatIsNoThemeArrayIsAParseError() {
        // Only parseNetworkResponse is exercised, so the last two constructor arguments are left
        // null.
        ThemeRequest request = new ThemeRequest(new ThemeState(), device.server, null, null);
        // A JSON object and a bare null are both valid JSON but not an array, and each must be a
        // ParseError.
        for (String body : new String[] {"{\"title\": \"x\"}", "null"}) {
            NetworkResponse response = new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
            assertTrue(body, request.parseNetworkResponse(response).error instanceof ParseError);
        }
    }

    @Test
    public void anHttpErrorFailsTheDownloadAndLeavesNoApk() {
        // The download folder is set up first; run() works on this thread, so failures is filled
        // before the assert.
        NetworkUtils.initDownloadDir();
        List<String> failures = new ArrayList<>();
        new DownloadTask(device.server + "/media/Res/missing.apk", new DownloadCallback() {
            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFailure(String error) {
                failures.add(error);
            }
        }).run();
        // The server answers the missing path with 404, which must reach onFailure as "HTTP 404"
        // and leave no apk behind.
        assertEquals(List.of("HTTP 404"), failures);
        assertFalse(NetworkUtils.hasInputApk());
    }
}
