/*
 * Shows a property's list price history, one row per history entry with its date, its price and,
 * where present, the price change at the same index. The history list sets the row count, and the
 * change-log list is matched to it by position only.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.utils.DecimalFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PriceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Property.ListPriceHistoryBean> priceHistory;
    private List<Property.ListPriceChangeLogBean> priceChanges;
    private final DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public PriceHistoryAdapter(Context context) {
        priceHistory = new ArrayList<>();
        priceChanges = new ArrayList<>();
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both setters keep the given list itself and do not notify the adapter, so the caller must
     * trigger a redraw for new data to appear.
     */
    public void setPriceChanges(List<Property.ListPriceChangeLogBean> data) {
        priceChanges = data;
    }

    public void setPriceHistory(List<Property.ListPriceHistoryBean> data) {
        priceHistory = data;
    }

    @Override
    public int getItemCount() {
        return priceHistory.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PriceViewHolder vh = (PriceViewHolder) holder;
        Property.ListPriceHistoryBean item = priceHistory.get(position);
        Property.ListPriceChangeLogBean changeLog = null;
        // A row beyond the end of the change list leaves the change text blank, so a shorter
        // change log is allowed.
        if (position < priceChanges.size()) {
            changeLog = priceChanges.get(position);
        }

        try {
            // Parsing and formatting with the same pattern keeps only the leading yyyy-MM-dd part
            // of date_added and drops any time after it. Text that does not parse leaves the date
            // blank.
            vh.date.setText(dateFormat.format(dateFormat.parse(item.date_added)));
        } catch (ParseException e) {
            vh.date.setText("");
        }
        vh.price.setText(context.getString(R.string.price_format, priceFormat.format((item.list_price))));
        if (changeLog == null) {
            vh.change.setText("");
        } else {
            // Change type "D" is a decrease, shown with a minus sign in green. Any other type is
            // shown as an increase, with a plus sign in red.
            boolean isDecrease = changeLog.change_type.equals("D");
            String sign = isDecrease ? "-" : "+";
            vh.change.setText(sign + context.getString(R.string.price_format, priceFormat.format((changeLog.change_amount))));
            vh.change.setTextColor(context.getResources().getColor(isDecrease ? R.color.colorGreen : R.color.colorRed));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PriceViewHolder(inflater.inflate(R.layout.item_price_change, parent, false));
    }

    private class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView price;
        TextView change;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_text);
            price = itemView.findViewById(R.id.price_text);
            change = itemView.findViewById(R.id.change_text);
        }
    }
}
