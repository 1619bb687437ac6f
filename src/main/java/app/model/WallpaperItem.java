/*
 * Plain holder for one wallpaper-grid tile; the code that builds the grid sets all of its fields.
 */
package app.model;

/**
 * One tile of the wallpaper grid: a bundled wallpaper by drawable name, or the card (type 1).
 * adsEnabled locks a wallpaper behind the premium screen.
 */
public class WallpaperItem {
    public int type;
    public String resourceName;
    public boolean adsEnabled;
    public boolean loading;
}
