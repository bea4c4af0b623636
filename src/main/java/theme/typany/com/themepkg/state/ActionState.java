/*
 * Base for the button states. A ButtonHolder attaches itself to a state, and the subclass then
 * fills in that holder's description, label and click listener. checkStorage is shared by the
 * click listeners for the case where copying is disabled.
 */
package theme.typany.com.themepkg.state;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import theme.typany.com.themepkg.Utils.NetworkUtils;

public abstract class ActionState {
    public abstract void bindLabel();
    public abstract void bindClick();
    public abstract void bindDescription();

    /**
     * Empty hook that ButtonHolder.destroy calls. Subclasses override it to release what they
     * hold.
     */
    protected void onDestroy(){

    }
    protected ButtonHolder holder;

    public final ButtonHolder getHolder() {
        return this.holder;
    }
    public final void attach(ButtonHolder holder){
        this.holder = holder;
    }
    /**
     * Shows a toast when external storage is not mounted. On API 23 and later it also asks for
     * storage permission if read access is not yet granted. The context must be an Activity, or
     * the cast for the request fails.
     */
    protected final void checkStorage(){
        if (!NetworkUtils.isSdcardMounted()) {
            Toast.makeText(holder.getContext(), holder.getContext().getText(R.string.externalStorageUnreachable), Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && holder.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) holder.getContext()
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
}
