/*
 * Plain holder that pairs a found shortcut with its integer match score and last-use time; it does
 * no ranking itself.
 */
package app.model;

import com.android.launcher3.ShortcutInfo;

/**
 * An app found by the search, with its match score and the time it was last used; the search
 * panel ranks results by score, then by last use.
 */
public class ScoredResult {
    public ShortcutInfo info;
    public int score;
    public long lastUsed;
}
