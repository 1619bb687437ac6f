/*
 * Holds only the integer type of one offered widget kind.
 */
package app.model;

/**
 * A widget kind offered in the add-widget sheet.
 */
public class WidgetListItem {
    public int type;

    public WidgetListItem(int type) {
        this.type = type;
    }
}
