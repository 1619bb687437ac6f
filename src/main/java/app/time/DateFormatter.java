/*
 * Parses date text in one fixed pattern and exposes the weekday it falls on. create builds an
 * instance, withDefaults optionally sets the time zone, and parse then converts the text through a
 * Calendar in the formatter's zone.
 */
package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads dates of one pattern into their parts on this device's calendar.
 */
public class DateFormatter {
    public final SimpleDateFormat format;

    private DateFormatter(String pattern) {
        // Locale.US matches month and day names in the pattern in English, whatever the device
        // language is.
        format = new SimpleDateFormat(pattern, Locale.US);
    }

    public static DateFormatter create(String pattern) {
        return new DateFormatter(pattern);
    }

    /**
     * Gives the parts in the device's default time zone.
     */
    public DateFormatter withDefaults() {
        // Changes the shared format and returns this, so calls chain as
        // create(pattern).withDefaults().
        format.setTimeZone(TimeZone.getDefault());
        return this;
    }

    /**
     * Throws IllegalArgumentException for text that does not fit the pattern.
     */
    public ParsedDate parse(String text) {
        try {
            // The Calendar uses the formatter's own zone, so the weekday belongs to the instant
            // exactly as it was parsed.
            Calendar calendar = Calendar.getInstance(format.getTimeZone());
            calendar.setTime(format.parse(text));
            return new ParsedDate(calendar.get(Calendar.DAY_OF_WEEK));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static class ParsedDate {
        /** The weekday, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
        public final int day;

        ParsedDate(int day) {
            this.day = day;
        }
    }
}
