package theme.typany.com.themepkg.ads.nativeads;

/**
 * adType names the network that served the ad: "ADMOB", "FACEBOOK" or "MOB_VISTA".
 */
public final class NativeAdInfo {
    public String adType;
    public String title;
    public String text;
}
