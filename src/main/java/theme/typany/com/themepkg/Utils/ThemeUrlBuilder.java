/*
 * Builds the query part, with no leading '?', from the app's package name, the default locale's
 * language and the device SDK level; the first two are URL-encoded as UTF-8.
 */
package theme.typany.com.themepkg.Utils;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The client's part of the theme-list query: package name, device language and SDK level.
 */
public final class ThemeUrlBuilder {

    private final Context context;

    public ThemeUrlBuilder(Context context) {
        this.context = context;
    }

    public String build() {
        try {
            // Example: package a.b, an English locale and SDK 23 give pkg=a.b&lang=en&sdk=23.
            return "pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&lang=" + URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8")
                    + "&sdk=" + Build.VERSION.SDK_INT;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
