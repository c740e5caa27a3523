/*
 * Shows a user's saved interest-search history as a RecyclerView list. Each row gets the same
 * title string, a multi-line detail text built by formatInterest, and the date string from the
 * response. formatInterest joins reasons and dwelling types through formatChoices, then the
 * location list, then a price range from FilterUtils, each on its own line starting with "#".
 * Choice labels follow the app's selected language. The list given to the constructor is kept as
 * is, not copied, and setInterests clears and refills that same list before asking for a full
 * redraw.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.InterestHistoryListResponse;
import ca.fentator.homapp.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestHistoryAdapter extends RecyclerView.Adapter<InterestHistoryAdapter.InterestViewHolder> {

    /**
     * This is the backing list for every row. setInterests changes it in place, so a list passed
     * to the two-argument constructor is the one that gets cleared and refilled.
     */
    private List<InterestHistoryListResponse.InterestHistory> interests;

    private Context context;
    private Resources resources;

    public InterestHistoryAdapter(Context context) {
        // Starts from an empty, changeable ArrayList so that setInterests can call clear and
        // addAll on it.
        this(context, new ArrayList<InterestHistoryListResponse.InterestHistory>());
    }

    public InterestHistoryAdapter(Context context, List<InterestHistoryListResponse.InterestHistory> dataList) {
        interests = dataList;
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Chooses the label for the selected language: "en" gives descEn and "ko" gives descKo. Every
     * other value, including an unknown code, falls back to descZh.
     */
    private String choiceText(InterestHistoryListResponse.InterestHistory.Choice choice) {
        if (LocaleHelper.getSelectedLanguage(context).equals("en")) {
            return choice.descEn;
        } else if (LocaleHelper.getSelectedLanguage(context).equals("ko")) {
            return choice.descKo;
        } else {
            return choice.descZh;
        }
    }

    /**
     * A null or empty list gives "" instead of reaching String.join. Otherwise the values are
     * joined with a bare comma, so ["A","B"] gives "A,B" with no space.
     */
    private String joinValues(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        return String.join(",", values);
    }

    /**
     * A null or empty list adds nothing, so no lone "#" line appears. Otherwise two choices
     * labelled House and Condo become "#House,Condo\n".
     */
    private String formatChoices(List<InterestHistoryListResponse.InterestHistory.Choice> choises) {
        if (choises == null || choises.isEmpty()) {
            return "";
        }

        List<String> valueList = new ArrayList<>();
        for (InterestHistoryListResponse.InterestHistory.Choice choice : choises) {
            valueList.add(choiceText(choice));
        }

        return "#" + joinValues(valueList) + "\n";
    }

    /**
     * Lines always come in this order: reasons, dwelling types, locations, price range. Only the
     * price line has no trailing newline, so the text ends without one when a price range is
     * present.
     */
    private String formatInterest(InterestHistoryListResponse.InterestHistory interest) {
        StringBuilder result = new StringBuilder();
        result.append(formatChoices(interest.reason));
        result.append(formatChoices(interest.dwellingType));
        // Only the first location entry is checked. A list whose first entry is blank is skipped
        // in full, even if later entries have text.
        if (interest.location != null && !interest.location.isEmpty()
                && !TextUtils.isEmpty(interest.location.get(0))) {
            result.append("#" + joinValues(interest.location) + '\n');
        }

        // When FilterUtils returns empty text for the budget, the price line is left out.
        String priceRange = FilterUtils.priceRangeText(
                context, interest.budgetMin, interest.budgetMax, -1);
        if (!TextUtils.isEmpty(priceRange)) {
            result.append("#" + priceRange);
        }
        return result.toString();
    }

    @androidx.annotation.NonNull
    @Override
    public InterestViewHolder onCreateViewHolder(@androidx.annotation.NonNull  ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself. Passing the parent
        // still lets the layout's root parameters apply.
        View itemView = inflater.inflate(R.layout.item_interest_history, parent, false);
        return new InterestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull InterestViewHolder holder, int position) {
        InterestHistoryListResponse.InterestHistory interest = interests.get(position);

        // Every row shows the same title resource; only the detail and date differ between rows.
        String title = resources.getString(R.string.my_interests_title);
        holder.titleView.setText(title);
        holder.detailView.setText(formatInterest(interest));
        // The date is shown exactly as the response gives it, with no formatting.
        holder.dateView.setText(interest.dateAddedGmt);
    }

    /**
     * dataList must not be null, since addAll throws on null. It must also not be the backing list
     * itself, because clear would empty it before the copy and leave the adapter empty.
     */
    public void setInterests(List<InterestHistoryListResponse.InterestHistory> dataList) {
        interests.clear();
        interests.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return interests.size();
    }

    /**
     * Looks up the three TextViews once per inflated row so that binding only sets their text.
     */
    public static class InterestViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailView;
        TextView dateView;
        public InterestViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
