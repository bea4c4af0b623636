/*
 * Full-screen splash that shows an animated loading image while ads load, then moves on to
 * MainActivity. onCreate starts native ad loading on a background thread. With no network it then
 * waits 1.5 seconds; otherwise it requests an interstitial and arms a 10 second AdTimeoutTimer.
 * The timeout, the no-network redirect and the back button all end in goToNextPage, which stops
 * the animation, updates the ad managers' flags, cancels the timer, finishes and opens
 * MainActivity.
 */
package theme.typany.com.themepkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.ads.AdsManager;
import theme.typany.com.themepkg.ads.NativeAdListener;
import theme.typany.com.themepkg.ads.NativeAdsManager;
import theme.typany.com.themepkg.ads.listener.AdsLoaderListener;
import theme.typany.com.themepkg.ads.nativeads.NativeAdLoadTask;
import theme.typany.com.themepkg.ads.nativeads.NativeAdLoader;

public class InterstitialAdActivity extends Activity {

    /**
     * 10 seconds in milliseconds, used by AdTimeoutTimer as both its duration and its tick
     * interval.
     */
    static final int countdownTime = 10 * 1000;

    static final String TAG = InterstitialAdActivity.class.getSimpleName();

    boolean isAdsShowing = false;

    private CountDownTimer mTimer;
    private Context mContext;

    private AdsLoaderListener adsLoaderCallBack = new AdsLoaderCallback(this);

    ImageView imageView ;

    /**
     * AdsManager must be initialized before getInstance is used. The loader callback is set before
     * the load starts so that the load's results reach this activity. The timeout timer starts
     * right after the request.
     */
    private void requestIntersAds() {
        AdsManager.init(this.getApplicationContext());
        AdsManager.getInstance().loaderCallback = adsLoaderCallBack;
        AdsManager.getInstance()
                .loadInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.mTimer = new AdTimeoutTimer(this);
        this.mTimer.start();
    }

    public void goToNextPage() {
        // Several paths can call this method. Once finish has run, any later call, such as a
        // timeout that fires after a back press, returns here and does not open a second
        // MainActivity.
        if (isFinishing()) {
            return;
        }

        if (this.imageView != null && this.imageView.getDrawable() != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) this.imageView.getDrawable();
            animationDrawable.stop();
        }

        Log.i(TAG, "go to next page.");
        try {
            // Shared flags on the ad managers mark the interstitial as done and no longer pending.
            NativeAdsManager.getInstance().interstitialFinished = true;
            AdsManager.getInstance().interstitialPending = false;

            releaseTimer();
            isAdsShowing = true;
        }catch (Exception exception) {
            exception.printStackTrace();
        }

        finish();

        this.startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (AdsManager.getInstance()!= null) {
            AdsManager.getInstance().adListener = null;
        }
        Log.i(TAG, "back pressed before goto next page.");
        goToNextPage();
    }

    /**
     * NativeAdsManager is initialized before getInstance is used. The loader runs on its own
     * thread, so onCreate is not blocked, and its listener is built from the shared manager and
     * the loader.
     */
    private void requestNativeAds() {
        NativeAdsManager.init(this);
        NativeAdsManager manager = NativeAdsManager.getInstance();
        NativeAdLoader loader = new NativeAdLoader(manager.context);
        loader.setListener(new NativeAdListener(manager, loader));
        new Thread(new NativeAdLoadTask(loader)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        EventTracker.init(this.getApplicationContext());

        mContext = this;

        requestNativeAds();

        this.imageView = (ImageView) this.findViewById(R.id.imagegif);

        Resources res = this.getResources() ;

        AnimationDrawable animationDrawable = (AnimationDrawable) res.getDrawable(R.drawable.image_loading);

        this.imageView.setImageDrawable(animationDrawable);

        animationDrawable.start();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Log.i(TAG, "no network go to next page directly.");
            Handler handler = new Handler();
            // Posted to the main thread's queue and run after 1500 ms.
            handler.postDelayed(new NetworkUnavailableRedirect(this), 1500);
        } else {
            Log.i(TAG, "start request inters ads.");
            requestIntersAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout so that it cannot fire after destroy.
        releaseTimer();
        super.onDestroy();
    }

    final void releaseTimer() {
        // mTimer exists only after an interstitial was requested, so it stays null on the
        // no-network path.
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
    }
}
