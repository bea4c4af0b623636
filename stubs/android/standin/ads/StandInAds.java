/*
 * Stand-in for the ad networks (AdMob, Facebook Audience Network, Mobvista), which are not
 * rebuilt here. Every request is answered on the main looper: filled by the network that
 * fillingNetwork names, or failed when it is null. Nothing is fetched or counted.
 */
package standin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public final class StandInAds {

    /** The network that fills every request: "ADMOB", "FACEBOOK" or "MOB_VISTA"; null: no fill. */
    public static String fillingNetwork = "ADMOB";

    public interface Callback {
        void onLoaded(Ad ad);

        void onFailed(String error);
    }

    private StandInAds() {
    }

    public static void request(final Context context, final String unitId, final Callback callback) {
        final String network = fillingNetwork;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (network == null) {
                    callback.onFailed("no fill for " + unitId);
                } else {
                    callback.onLoaded(new Ad(context, network, unitId));
                }
            }
        });
    }

    public static final class Ad {
        public final String network;
        public final String title;
        public final String text;
        public final View view;
        public View boundView;

        Ad(Context context, String network, String unitId) {
            this.network = network;
            this.title = "Test ad from " + network;
            this.text = "Unit " + unitId;
            TextView plain = new TextView(context);
            plain.setText(title);
            this.view = plain;
        }

        /** Shows the ad, which closes at once. */
        public void show(Runnable whenClosed) {
            new Handler(Looper.getMainLooper()).post(whenClosed);
        }

        public void bindView(View view) {
            boundView = view;
        }

        public void release() {
            boundView = null;
        }
    }
}
