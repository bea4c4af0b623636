package theme.typany.com.themepkg.Utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * One theme-list request: its answer goes to the handler while that is still there.
 */
public final class ThemeState {
    /** The package id of the last suggested theme tapped. */
    public static String clickedThemeId;

    public WeakReference<Handler> handlerRef;
}
