/*
 * Reads a minimum and maximum price from two text inputs and recolors text views to show
 * highlighted or selected states. The fixed colors are opaque ARGB ints and are applied directly.
 * setHighlight instead resolves theme colors from the view's own context.
 */
package ca.fentator.homapp.utils;

import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;

public class FormUtils {
    public static final int COLOR_WHITE = 0xffffffff;
    public static final int BG_LIGHT = 0xfffafafa;
    public static final int BG_SELECTED = 0xffcedeec;
    public static final int TEXT_SELECTED = 0xff3d80b4;
    public static final int TEXT_GRAY = 0xff9b9b9b;


    public static int[] parsePriceRange(EditText editMinPrice, EditText editMaxPrice) {
        // Each slot starts at -1, which means "no bound". Blank or non-numeric text, or a null
        // input, throws inside valueOf and leaves -1 in place, so "abc" and "500" give {-1, 500}.
        // The two slots fail independently.
        int[] range = new int[]{-1, -1};
        try {
            range[0] = Integer.valueOf(editMinPrice.getText().toString());
        } catch (Exception e) {
            range[0] = -1;
        }

        try {
            range[1] = Integer.valueOf(editMaxPrice.getText().toString());
        } catch (Exception e) {
            range[1] = -1;
        }
        return range;
    }


    public static void setHighlight(TextView txt, boolean highlight) {
        if (highlight) {
            txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.colorPrimary));
        } else {
            txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.colorTextPrimary));
        }
    }


    public static void setSelectedStyle(TextView txt, boolean selected) {
        if (!selected) {
            txt.setTextColor(TEXT_GRAY);
            txt.setBackgroundColor(BG_LIGHT);
        } else {
            txt.setTextColor(TEXT_SELECTED);
            txt.setBackgroundColor(BG_SELECTED);
        }
    }

    public static void setSelected(TextView txt, boolean selected) { setSelectedStyle(txt, selected); }

}
