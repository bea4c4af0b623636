package theme.typany.com.themepkg;

import android.support.v7.widget.GridLayoutManager;

/**
 * The header (position 0) spans both columns of the grid; each theme takes one.
 */
final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    GridSpanLookup(MainActivity activity) {
    }

    @Override
    public final int getSpanSize(int position) {
        return position == 0 ? 2 : 1;
    }
}
