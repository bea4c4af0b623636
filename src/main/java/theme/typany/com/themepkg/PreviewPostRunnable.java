package theme.typany.com.themepkg;

/**
 * Runs once the header is laid out: the user-agreement line, then the banner ad.
 */
final class PreviewPostRunnable implements Runnable {
    private final MainActivity activity;

    PreviewPostRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.initUserAgreement();
        activity.loadAdMobBannerAds();
    }
}
