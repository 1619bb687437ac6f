/*
 * Passed to AddOpenWidgetsAdapter; each click builds a new WidgetItem from the type code, the same
 * codes that WidgetSpanSizeLookup and WidgetItemTouchCallback read.
 */
package listeners;

import com.welrovan.ioslauncher.widget.FragmentWidget;

import adapter.AddOpenWidgetsAdapter;
import app.model.WidgetItem;

/**
 * A widget kind picked in the add-widget sheet: closes the sheet and adds that widget.
 */
public class AddWidgetClickListener implements AddOpenWidgetsAdapter.ClickListener {
    public final FragmentWidget fragment;

    public AddWidgetClickListener(FragmentWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWidgetClick(int type) {
        fragment.closeAddWidgetsAndInsert(new WidgetItem(type));
    }
}
