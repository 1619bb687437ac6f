/*
 * Bundles the icon, label and id of one row in the widget settings lists; the constructor supplies
 * all three.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One built-in widget in the widget settings lists: its icon, its label and its widget id.
 */
public class WidgetSettingItem {
    public Drawable icon;
    public String label;
    public int id;

    public WidgetSettingItem(Drawable icon, String label, int id) {
        this.icon = icon;
        this.label = label;
        this.id = id;
    }
}
