/*
 * Holds only the type code of one widget-page entry, set by the constructor.
 */
package app.model;

/**
 * An entry of the widget page: 1 weather, 2 favourites, 3 suggestions, 4 photos, 5 calendar,
 * 6 clock, 7 battery, 60 the edit button, 62 and 63 placeholders.
 */
public class WidgetItem {
    public int type;

    public WidgetItem(int type) {
        this.type = type;
    }
}
