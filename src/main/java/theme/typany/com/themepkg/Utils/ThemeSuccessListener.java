/*
 * Volley success callback that puts the parsed list in the message's obj, so the handler must cast
 * it back to List<ThemeInfo>; nothing is sent once the weakly held handler is gone.
 */
package theme.typany.com.themepkg.Utils;

import android.os.Handler;

import com.android.volley.Response;

import java.util.List;

import theme.typany.com.themepkg.model.ThemeInfo;

/**
 * Hands the themes to the screen's handler as message 0.
 */
public final class ThemeSuccessListener implements Response.Listener<List<ThemeInfo>> {

    private final ThemeState state;

    public ThemeSuccessListener(ThemeState state) {
        this.state = state;
    }

    @Override
    public void onResponse(List<ThemeInfo> themes) {
        Handler handler = state.handlerRef.get();
        if (handler != null) {
            handler.obtainMessage(0, themes).sendToTarget();
        }
    }
}
