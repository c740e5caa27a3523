/*
 * Reads text inputs as strings or ints. A null input becomes an empty string, and text that won't
 * parse becomes 0.
 */
package ca.fentator.homapp.utils;

import android.widget.EditText;

public class EditTextParser {

    public static int getIntValue(EditText input) {
        // Both "" and "12.5" end up as 0, so a result of 0 can't be told apart from a real zero.
        return parseIntOrZero(getText(input));
    }


    public static String getText(EditText input) {
        return input != null ? input.getText().toString() : "";
    }

    public static int parseIntOrZero(String num) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return 0;
        }
    }
}
