package theme.typany.com.themepkg.Utils;

public final class AppConstants {

    /** Where the suggested themes are asked for; a run may point it at another server. */
    public static String SUGGEST_THEME_URL = "https://www.themestore.example/api/getjsonsuggestthemeapk";
    /** Where the keyboard APK is downloaded from; a run may point it at another server. */
    public static String KEYBOARD_APK_URL = "https://image.keyboard.example/media/Res/keyboard-arm-release-for-theme.apk";

    public static final String EVENT_NO_MARKET_NO_IME = "no_market_no_ime";
    public static final String EVENT_IME_INSTALLED = "ime_installed";
    public static final String EVENT_IME_NOT_INSTALLED = "ime_not_installed";
    public static final String EVENT_SHARE = "share";
    public static final String THEME_ITEM_CLICK = "theme_item_click";
    public static final String APPLY = "apply";
    public static final String DOWNLOAD_CLICK = "download_click";
    public static final String INSTALL = "install";
    public static final String DOWNLOAD_SUCCESS = "download_success";
    public static final String DOWNLOAD_FAILURE = "download_failure";
    public static final String UPDATE = "update";

    private AppConstants() {
    }
}
