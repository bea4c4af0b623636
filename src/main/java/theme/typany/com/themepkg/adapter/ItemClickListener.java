/*
 * Handles taps on theme rows: it records the tapped theme id in ThemeState, tracks the click, and
 * opens the store page for the package parsed from the row's themeUri. The context is held weakly,
 * so once it is gone the click is still recorded but no page opens.
 */
package theme.typany.com.themepkg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.Utils.ThemeState;

final class ItemClickListener implements View.OnClickListener
{
    final ThemeAdapter owner;

    ItemClickListener(ThemeAdapter adapter)
    {
        owner = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag is set in ThemeAdapter.onBindViewHolder. The header never gets this listener, so
        // its tag is never read here.
        String themeId = ((SkinViewHolder) view.getTag()).themeId;
        ThemeState.clickedThemeId = themeId;
        Log.i("ThemeApk", "get click themeId " + themeId);

        EventTracker.getInstance().track(AppConstants.THEME_ITEM_CLICK);

        Context context = owner.contextRef.get();
        if(context!=null){

            String uri = ((SkinViewHolder) view.getTag()).themeUri;
            String packageName = NetworkUtils.extractPackageFromUrl(uri);
            Log.i("ThemeApk", "get package name from uri " + packageName);
            NetworkUtils.goToMarket(context, packageName, false);
        }
    }
}
