/*
 * Date helpers for the yyyy-MM-dd strings the server and the filters use. parseDate never returns
 * null: text it cannot parse gives 1 January 1900, whose getYear() is 0, the "no real date" mark.
 */
package ca.fentator.homapp.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static Date parseDate(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException | RuntimeException e) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(1900, Calendar.JANUARY, 1);
            return calendar.getTime();
        }
    }

    /**
     * English month name for a 0-based month, e.g. 2 gives "March".
     */
    public static String getMonthName(int month0) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month0];
    }

    /**
     * Whole days between two yyyy-MM-dd dates, in either order; throws ParseException for bad
     * input.
     */
    public static int daysBetween(String fromYmd, String toYmd) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long millis = Math.abs(format.parse(toYmd).getTime() - format.parse(fromYmd).getTime());
        // Rounding absorbs the hour lost or gained across a daylight saving change.
        return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatMonth(Date date) {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
    }
}
