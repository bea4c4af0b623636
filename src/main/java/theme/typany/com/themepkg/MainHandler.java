/*
 * Receives the theme-list request result on the main thread and updates MainActivity's views. Any
 * message hides the loading indicator; what 0 carries the theme list to show, and what 1 shows the
 * no-network panel.
 */
package theme.typany.com.themepkg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import theme.typany.com.themepkg.model.ThemeInfo;

final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        Log.i("ThemeApk", "received message: " + msg.what);

        activity.mLoadingView.hide();
        activity.mLoading.setVisibility(View.GONE);

        if (msg.what == 0) {

            //hide the error view.
            activity.mNoNetworkLayout.setVisibility(View.GONE);

            // For what 0, obj must be a non-null List<ThemeInfo>; the copy gives the activity a
            // list of its own.
            List<ThemeInfo> list = (List<ThemeInfo>)msg.obj;
            activity.mList = new ArrayList<ThemeInfo>(list);
            activity.notifyToShowData(activity.mList);
        } else if (msg.what == 1) {
            activity.mNoNetworkLayout.setVisibility(View.VISIBLE);
        }
    }
}
