/*
 * Turns an availability date string in yyyy-MM-dd form into display text. It falls back to the
 * "available now" string when the input is null, blank, or parses to a year-1900 date
 * (Date.getYear returns the year minus 1900, so 0 means 1900). formatAvailableDate fills the
 * detail-screen template. formatAvailableDateOrNow and formatAvailability parse the string and
 * hand the Date to formatAvailableDay, which fills the list-item day template and then wraps that
 * text in a second list template. Both paths read the language chosen in LocaleHelper: "en" gets a
 * month name, any other language a 1-based month number.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AvailableDateFormatter {

    /**
     * Fills the detail template with two string arguments, month then day; the later calendar-year
     * check repeats the fallback for a year of 0 read from the Calendar itself.
     */
    public static String formatAvailableDate(Context context, String dateStr) {
        String result;

        if (dateStr == null || DateUtils.isBlank(dateStr)) {
            return context.getResources().getString(R.string.rent_list_item_available_now);
        }

        String formatStr = "yyyy-MM-dd";
        Date date = DateUtils.parseDate(formatStr, dateStr);
        if (date.getYear() == 0) {
            return context.getResources().getString(R.string.rent_list_item_available_now);
        }

        // The calendar uses the device default time zone and locale, so the month and day read
        // below are those of the parsed instant in local time.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.setTime(date);

        if (calendar.get(Calendar.YEAR) == 0) {
            return context.getResources().getString(R.string.rent_list_item_available_now);
        }

        String currentLanguage = LocaleHelper.getSelectedLanguage(context);
        if (currentLanguage.equals("en")) {
            // Calendar.MONTH is 0-based; the name lookup takes the raw index, while the numeric
            // branch adds 1, so index 2 becomes "3".
            String monthStr = DateUtils.getMonthName(calendar.get(Calendar.MONTH));
            result = String.format(context.getResources().getString(R.string.rent_detail_item_available_date),
                    monthStr, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        } else {
            result = String.format(context.getResources().getString(R.string.rent_detail_item_available_date),
                    Integer.toString(calendar.get(Calendar.MONTH) + 1),
                    Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        }

        return result;
    }

    public static String formatAvailableDateOrNow(Context context, String dateStr) {
        if (dateStr == null || DateUtils.isBlank(dateStr)) {
            return context.getResources().getString(R.string.rent_list_item_available_now);
        }

        String formatStr = "yyyy-MM-dd";
        Date date = DateUtils.parseDate(formatStr, dateStr);
        return formatAvailableDay(context, date);
    }

    /**
     * Expects a non-null Date and formats twice: the day template gets month and day, and that
     * text becomes the single argument of rent_list_item_available.
     */
    public static String formatAvailableDay(Context context, Date date) {
        String result;
        if (date.getYear() == 0) {
            return context.getResources().getString(R.string.rent_list_item_available_now);
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.setTime(date);

        String currentLanguage = LocaleHelper.getSelectedLanguage(context);
        if (currentLanguage.equals("en")) {
            String monthStr = DateUtils.getMonthName(calendar.get(Calendar.MONTH));
            result = String.format(context.getResources().getString(R.string.rent_list_item_available_day),
                    monthStr, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        } else {
            result = String.format(context.getResources().getString(R.string.rent_list_item_available_day),
                    Integer.toString(calendar.get(Calendar.MONTH) + 1),
                    Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        }

        result = String.format(context.getResources().getString(R.string.rent_list_item_available), result);

        return result;
    }

    /**
     * Gives the same output as formatAvailableDateOrNow for every input.
     */
    public static String formatAvailability(Context context, String dateStr) {
        return formatAvailableDateOrNow(context, dateStr);
    }
}
