/*
 * Shows mortgage rates from SimpleListAdapter's items list, one row per bank with its icon, full
 * name, abbreviation and rate. Taps are reported to the inherited itemClickListener.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.MortgageRateListResponse;
import ca.fentator.homapp.utils.ImageLoader;

public class MortgageRateAdapter extends SimpleListAdapter<MortgageRateListResponse.DataBean> {

    public MortgageRateAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MortgageRateViewHolder rateViewHolder = (MortgageRateViewHolder) holder;
        final MortgageRateListResponse.DataBean dataBean = items.get(position);
        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, dataBean.image_url, rateViewHolder.bankIcon, true);
        rateViewHolder.bankName.setText(dataBean.bank_name);
        // The abbreviation is wrapped in parentheses, so "ABC" becomes "(ABC)". The rate gets a
        // literal percent sign from %%, so 2.99 becomes "2.99%".
        rateViewHolder.bankAbbr.setText(String.format("(%s)", dataBean.bank_name_abbr));
        rateViewHolder.bankRate.setText(String.format("%s%%", dataBean.rate));
        rateViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so one set after binding still
                // works. It receives the row's item and the position captured at bind time.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(dataBean, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MortgageRateViewHolder(inflater.inflate(R.layout.item_mortgate_rate, parent, false));
    }

    /**
     * Looks up the four views of item_mortgate_rate once per inflated row.
     */
    private static class MortgageRateViewHolder extends RecyclerView.ViewHolder {

        ImageView bankIcon;
        TextView bankName;
        TextView bankAbbr;
        TextView bankRate;

        public MortgageRateViewHolder(View itemView) {
            super(itemView);
            bankIcon = itemView.findViewById(R.id.iv_bank_icon);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            bankAbbr = itemView.findViewById(R.id.tv_bank_abbr);
            bankRate = itemView.findViewById(R.id.tv_bank_rate);
        }
    }

}
