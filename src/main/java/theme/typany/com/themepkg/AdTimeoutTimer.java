/*
 * Countdown that fires once after InterstitialAdActivity.countdownTime and sends the activity on
 * to its next page; onTick is empty, so only the finish has any effect.
 */
package theme.typany.com.themepkg;

import android.os.CountDownTimer;
import android.util.Log;

final class AdTimeoutTimer extends CountDownTimer {

    private final InterstitialAdActivity activity;

    AdTimeoutTimer(InterstitialAdActivity activity) {
        super(InterstitialAdActivity.countdownTime, InterstitialAdActivity.countdownTime);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public final void onFinish() {
        Log.i(InterstitialAdActivity.TAG, "request ads timeout, go to next page.");
        this.activity.goToNextPage();
    }
}
