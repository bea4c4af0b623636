/*
 * Button state for the update action. It shows the update description and label and wires the
 * button to an UpdateClickListener, which opens the store page.
 */
package theme.typany.com.themepkg.state;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

public final class UpdateState extends ActionState{
    @Override
    public final void bindDescription() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.update_desc).toString();
        holder.description.setText(text);
    }

    @Override
    public final void bindLabel() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.update).toString();
        holder.button.setText(text);
    }

    @Override
    public final void bindClick() {
        final ButtonHolder holder = getHolder();
        holder.button.setOnClickListener(new UpdateClickListener(this, holder));
    }
}
