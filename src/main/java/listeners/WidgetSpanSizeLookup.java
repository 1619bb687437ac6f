/*
 * Expects a GridLayoutManager of two spans, so two square widgets in a row, e.g. a calendar then a
 * battery, share one line.
 */
package listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import com.welrovan.ioslauncher.widget.FragmentWidget;

/**
 * The widget page's two columns: the square calendar (5) and battery (7) widgets take one, the
 * rest the whole row.
 */
public class WidgetSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FragmentWidget fragment;

    public WidgetSpanSizeLookup(FragmentWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Reads the list at layout time, so after a drag the sizes follow the new order.
        int type = fragment.widgetItems.get(position).type;
        return type == 5 || type == 7 ? 1 : 2;
    }
}
