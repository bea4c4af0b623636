/*
 * Button state for installing an already downloaded APK. It shows the install description and
 * label and wires the button to an InstallClickListener, which hands the file in the download
 * directory to the installer.
 */
package theme.typany.com.themepkg.state;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

public final class InstallState extends ActionState{
    @Override
    public final void bindClick() {
        final ButtonHolder holder = getHolder();
        holder.button.setOnClickListener(new InstallClickListener(this,holder));
    }

    @Override
    public final void bindDescription() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.install_desc).toString();
        holder.description.setText(text);
    }

    @Override
    public final void bindLabel() {
        final ButtonHolder holder = getHolder();
        String text = holder.getContext().getText(R.string.install).toString();
        holder.button.setText(text);
    }
}
