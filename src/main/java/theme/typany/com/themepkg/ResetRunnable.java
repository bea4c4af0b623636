package theme.typany.com.themepkg;

import android.widget.Toast;

/**
 * Shows the action button's message, then chooses the button's state again.
 */
final class ResetRunnable implements Runnable {
    private final MainActivity activity;
    private final String message;

    ResetRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.initializeStateButton();
    }
}
