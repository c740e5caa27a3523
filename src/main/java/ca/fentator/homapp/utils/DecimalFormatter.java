/*
 * Builds a DecimalFormat with an ASCII zero, comma grouping and a dot decimal separator, so its
 * output does not follow the device locale.
 */
package ca.fentator.homapp.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DecimalFormatter {
    public static DecimalFormat createFormat(String format) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        symbols.setZeroDigit('0');
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');

        return new DecimalFormat(format, symbols);
    }
}
