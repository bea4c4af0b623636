/*
 * Volley error callback that drops the error's details, so the handler cannot tell a network
 * failure from a parse failure.
 */
package theme.typany.com.themepkg.Utils;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Tells the screen's handler that the request failed: message 1.
 */
public final class ThemeErrorListener implements Response.ErrorListener {

    private final ThemeState state;

    public ThemeErrorListener(ThemeState state) {
        this.state = state;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Handler handler = state.handlerRef.get();
        // Null once the weakly held handler has been collected; then nothing is sent.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
