/*
 * Holds one row's image view plus the theme id and store link that ThemeAdapter binds and
 * ItemClickListener reads back through the view tag.
 */
package theme.typany.com.themepkg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

public final class SkinViewHolder extends RecyclerView.ViewHolder
{
    public ImageView imageView;
    public String themeId;
    public String themeUri;

    public SkinViewHolder(View itemView)
    {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_skin);
    }
}
