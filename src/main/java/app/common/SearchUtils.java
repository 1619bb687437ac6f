/*
 * Folds text for accent-blind matching: NFD splits "é" into "e" plus a combining mark, and the
 * regex drops that mark.
 */
package app.common;

import java.text.Normalizer;

public class SearchUtils {

    /**
     * Drops accents and other combining marks, so that "café" and "cafe" match.
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{Mn}+", "");
    }
}
