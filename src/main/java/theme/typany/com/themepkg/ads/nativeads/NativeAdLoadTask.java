/*
 * Runnable wrapper that starts one native ad request, so the load can be posted or scheduled.
 */
package theme.typany.com.themepkg.ads.nativeads;

public final class NativeAdLoadTask implements Runnable {

    private final NativeAdLoader loader;

    public NativeAdLoadTask(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }
}
