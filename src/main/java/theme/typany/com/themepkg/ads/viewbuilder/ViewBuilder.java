package theme.typany.com.themepkg.ads.viewbuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.ads.nativeads.NativeAdInfo;

/**
 * Builds the view of a native ad for the header's container; the caller attaches it.
 */
public abstract class ViewBuilder {

    protected final Context context;
    protected final ViewGroup container;

    protected ViewBuilder(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public abstract View build(NativeAdInfo info);

    /** Inflates the network's ad layout and fills its title and text. */
    protected final View inflate(int layout, NativeAdInfo info) {
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        ((TextView) view.findViewById(R.id.ad_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.ad_text)).setText(info.text);
        return view;
    }
}
