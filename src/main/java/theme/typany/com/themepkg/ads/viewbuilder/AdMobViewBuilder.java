/*
 * ViewBuilder that inflates the ad_admob layout through the shared inflate step, so that layout
 * must hold TextViews with ids ad_title and ad_text; the view comes back unattached.
 */
package theme.typany.com.themepkg.ads.viewbuilder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.ads.nativeads.NativeAdInfo;

public final class AdMobViewBuilder extends ViewBuilder {

    public AdMobViewBuilder(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public View build(NativeAdInfo info) {
        return inflate(R.layout.ad_admob, info);
    }
}
