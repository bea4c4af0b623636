/*
 * Holds the button, description text and progress panel of one action row, plus a weak reference
 * to its context. It swaps in an ActionState that decides how these views look and behave. attach
 * links the state back to this holder before asking it to bind, because every bind method reads
 * the views through getHolder.
 */
package theme.typany.com.themepkg.state;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ButtonHolder {
    Button button;
    TextView description;
    View panel;
    private ActionState state;
    /**
     * Weak, so the holder does not keep an Activity alive. getContext returns null once the
     * Activity is collected.
     */
    private WeakReference<Context> contextRef;
    private ResetListener listener;
    /**
     * A state must be attached first, since state is null until attach runs.
     */
    public final void destroy(){
        state.onDestroy();
    }
    public ButtonHolder(Context context, Button button, TextView description, View panel,ResetListener listener)
    {
        this.contextRef = new WeakReference<>(context);
        this.button = button;
        this.description = description;
        this.panel=panel;
        this.listener=listener;
    }

    public final void showMessage(String message){
        if(listener!=null) listener.reset(message);
    }
    public final void attach(ActionState state)
    {
        this.state = state;
        this.state.attach(this);
        this.state.bindDescription();
        this.state.bindLabel();
        this.state.bindClick();

    }

    public final Context getContext(){
        return contextRef.get();
    }


}
