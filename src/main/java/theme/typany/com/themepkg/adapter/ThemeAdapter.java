/*
 * Feeds a RecyclerView with a fixed header at position 0 followed by one row per ThemeInfo, so
 * position i shows themes.get(i - 1). headerView must be set before the first layout, because the
 * header holder wraps it and is never bound. contextRef must be set for row clicks to reach the
 * store. Rows load their preview with Universal Image Loader and share one ItemClickListener.
 */
package theme.typany.com.themepkg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import java.lang.ref.WeakReference;
import java.util.List;

import theme.typany.com.themepkg.model.ThemeInfo;

public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public List<ThemeInfo> themes;
    private View.OnClickListener clickListener = new ItemClickListener(this);
    private final DisplayImageOptions imageOptions;
    public View headerView;

    public ThemeAdapter()
    {
        // Previews are cached on disk but not in memory, and the default skin image shows while
        // loading and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .showImageOnFail(R.drawable.skin_default)
                .showImageOnLoading(R.drawable.skin_default)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public WeakReference<Context> contextRef;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        SkinViewHolder holder;
        // View type 0 is the header; it gets no click listener.
        if (viewType == 0)
            holder = new SkinViewHolder(headerView);
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_skin, parent, false);
            holder = new SkinViewHolder(view);

            holder.itemView.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        SkinViewHolder skinViewHolder = (SkinViewHolder) viewHolder;
        if (position != 0) {
            // The fields map across names: packageId becomes themeId, title becomes the store
            // link, and description becomes the preview location.
            ThemeInfo t = themes.get(position - 1);
            Log.i("ThemeApk", "get theme. " + t.displayName + " url: " + t.description);
            skinViewHolder.itemView.setTag(skinViewHolder);
            skinViewHolder.themeId = t.packageId;
            skinViewHolder.themeUri = t.title;

            String preview = t.description;
            // local paths need a file:// scheme
            if(!preview.startsWith("http") && !preview.startsWith("file")) {
                preview = "file://" + preview;
            }
            ImageLoader.getInstance().displayImage(preview, new ImageViewAware(skinViewHolder.imageView), imageOptions);


        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount()
    {
        // The header always counts, so a null list gives 1 item and five themes give 6.
        return themes == null ? 1 : 1 + themes.size();
    }
}
