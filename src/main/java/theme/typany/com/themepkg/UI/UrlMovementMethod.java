package theme.typany.com.themepkg.UI;

import android.text.method.LinkMovementMethod;

/**
 * Lets the user-agreement line hand taps to its UrlClickableSpan.
 */
public final class UrlMovementMethod extends LinkMovementMethod {
}
