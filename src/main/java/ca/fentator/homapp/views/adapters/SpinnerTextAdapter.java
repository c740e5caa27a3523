/*
 * Supplies a Spinner with text rows from a String array, highlighting the row at selectedPosition
 * with the primary color and white text. Row taps and selectPosition report three things to an
 * OnItemSelectedListener: the spinner id given at construction, the row text and its index. This
 * lets one listener serve several spinners. Neither changes selectedPosition; only
 * setSelectedPosition and clearSelection set it. When a Spinner was passed in, a tap also
 * invalidates the data and re-attaches this adapter to that spinner before the listener runs.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.FilterKeyUtils;

public class SpinnerTextAdapter extends BaseAdapter {

    public interface OnItemSelectedListener {
        void onItemSelected(int spinnerId, String title, int position);
    }

    private LayoutInflater inflater;
    private Context context;
    private String[] items;

    /**
     * Means no highlighted row, and is also what findPosition returns when nothing matches.
     */
    public static final int NO_SELECTION = -1;

    private int resourceId = NO_SELECTION;
    private int selectedPosition = NO_SELECTION;
    /**
     * Defaults to true, so rows hide the dotted line until setHideDottedLine(false) is called.
     */
    private boolean hideDottedLine = true;
    private OnItemSelectedListener listener = null;
    private Spinner spinner;

    public SpinnerTextAdapter(Context context, String[] items, int spinnerResourceId) {
        // Passes a null spinner, so row taps skip re-attaching the adapter and only notify the
        // listener.
        this(null, context, items, spinnerResourceId);
    }

    public void clearSelection() {
        selectedPosition = NO_SELECTION;
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose normalized entry, lower-cased, starts with the lower-cased
     * query, or whose raw entry equals it exactly. A null query throws from toLowerCase().
     */
    public int findPosition(String item) {
        for (int i = 0; i < items.length; i++) {
            if (FilterKeyUtils.normalize(items[i]).toLowerCase().startsWith(item.toLowerCase())
                    || items[i].equals(item)) {
                return i;
            }
        }
        return NO_SELECTION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView may be a reused row, so colors, click listener and dotted-line visibility are
     * all set on each call instead of kept from the row it last showed.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_layout, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items[position]);

        if (position == selectedPosition) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            textView.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner step runs first, so the adapter is re-attached before the caller
                // handles the selection.
                if (spinner != null) {
                    notifyDataSetInvalidated();
                    spinner.setAdapter(SpinnerTextAdapter.this);
                }

                if (listener != null) {
                    listener.onItemSelected(resourceId, items[position], position);
                }
            }
        });

        if (hideDottedLine) {
            convertView.findViewById(R.id.spinner_dotted_line).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.spinner_dotted_line).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setHideDottedLine(boolean hide) {
        hideDottedLine = hide;
        notifyDataSetChanged();
    }

    /**
     * Negative or out-of-range positions and a missing listener do nothing. A valid position fires
     * the listener just as a tap would, but without the spinner step.
     */
    public void selectPosition(int position) {
        if (listener != null && position >= 0) {
            if (items != null && position < items.length) {
                listener.onItemSelected(resourceId, items[position], position);
            }
        }
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Sets every field getView needs; the listener, selection and dotted-line flag stay at their
     * defaults.
     */
    public SpinnerTextAdapter(Spinner spinner, Context context, String[] items, int spinnerResourceId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.resourceId = spinnerResourceId;
        this.spinner = spinner;
    }
}
