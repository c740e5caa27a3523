/*
 * Renders the detail page for one land-use category as a single list: a first header with the
 * category's title and main use, a second header with no bound data, one row per zoning entry, and
 * a footer link. setLandUse supplies the header data and setZoningList the rows; getItemViewType
 * maps each position to one of four view types, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder dispatches on the holder's class. setLandUse does not redraw, so it has to
 * be called before the first header is bound.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.WebViewActivity;
import ca.fentator.homapp.models.responses.LandUseListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用地分类详情
 */
public class LandUseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 常量
    private final int header1Type = 1;
    /**
     * These four constants are the view types returned by getItemViewType and switched on in
     * onCreateViewHolder, so they must stay distinct.
     */
    private final int header2Type = 2;
    private final int itemType = 3;
    private final int footerType = 4;

    private Context context;
    private LayoutInflater inflater;
    private List<LandUseListResponse.DataBean.ZoningBean> zoningList;
    /**
     * Set only through setLandUse; bindHeaderOne reads it without a null check.
     */
    private LandUseListResponse.DataBean landUse;

    public LandUseDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        zoningList = new ArrayList<>();
    }

    /**
     * 设置用地列表
     */
    public void setZoningList(List<LandUseListResponse.DataBean.ZoningBean> zoningList) {
        // Clearing and copying keeps the adapter's list separate from the caller's.
        this.zoningList.clear();
        this.zoningList.addAll(zoningList);
        notifyDataSetChanged();
    }

    /**
     * 设置用地大类
     * @param landUse
     */
    public void setLandUse(LandUseListResponse.DataBean landUse) {
        this.landUse = landUse;
    }

    @Override
    public int getItemCount() {
        // Two headers and one footer are always present, so an empty zoning list still gives three
        // rows.
        return zoningList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With two zoning entries there are five positions: 0 is the first header, 1 the second, 2
        // and 3 are zoning entries 0 and 1, and 4 is the footer because 4 - 2 is not below the
        // size 2.
        if (position == 0) {
            return header1Type;
        } else if (position == 1) {
            return header2Type;
        } else if (position - 2 < zoningList.size()) {
            return itemType;
        } else {
            return footerType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class matches exactly one view type, so only one of these checks passes per
        // call.
        if (holder instanceof HeaderOneViewHolder) {
            bindHeaderOne((HeaderOneViewHolder) holder);
        }
        if (holder instanceof HeaderTwoViewHolder) {
            bindHeaderTwo((HeaderTwoViewHolder) holder, position);
        }
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case header1Type:
                View header1View = inflater.inflate(R.layout.item_land_use_detail_header1, parent, false);
                holder = new HeaderOneViewHolder(header1View);
                break;
            case header2Type:
                View header2View = inflater.inflate(R.layout.item_land_use_detail_header2, parent, false);
                holder = new HeaderTwoViewHolder(header2View);
                break;
            case itemType:
                View itemView = inflater.inflate(R.layout.item_land_use_detail, parent, false);
                holder = new ItemViewHolder(itemView);
                break;
            case footerType:
                View footerView = inflater.inflate(R.layout.item_land_use_detail_footer, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
            default:
                // Reached only if getItemViewType returns a value outside the four types.
                throw new RuntimeException("No matching view type.");
        }
        return holder;
    }

    /**
     * 绑定头部1
     */
    private void bindHeaderOne(HeaderOneViewHolder holder) {
        holder.category.setText(landUse.category);
        holder.title.setText(landUse.title);
        // The main use is shown after a fixed label inside the format string.
        holder.useDetail.setText(String.format("主要用途:%s", landUse.useDetail));
    }

    /**
     * 绑定头部2
     */
    private void bindHeaderTwo(HeaderTwoViewHolder holder, int position) {

    }

    /**
     * 绑定内容
     */
    private void bindItem(ItemViewHolder holder, int position) {
        // Positions are offset by the two headers, so position 2 binds zoning entry 0.
        LandUseListResponse.DataBean.ZoningBean zoning = zoningList.get(position - 2);
        holder.title.setText(zoning.title);
        holder.useSummary.setText(zoning.useSummary);
        // The overview text starts on a new line below its fixed label.
        holder.useDetail.setText(String.format("土地用途概览:\n%s", zoning.useDetail));
        holder.fsr.setText(zoning.fsr);
        // When fsrTips is empty the view is cleared, so a recycled holder does not show
        // the tip from an earlier row.
        if (!TextUtils.isEmpty(zoning.fsrTips)) {
            holder.fsrTips.setText(String.format("(%s)", zoning.fsrTips));
        } else {
            holder.fsrTips.setText("");
        }
    }

    /**
     * 绑定底部
     */
    private void bindFooter(FooterViewHolder holder, int position) {
        holder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer link always opens the same fixed zoning map document in
                // WebViewActivity, titled "Zoning", whatever the position or data.
                String url = String.format("https://docs.google.com/gview?embedded=true&url=%s",
                        "https://vancouver.ca/files/cov/Zoning-Map-Vancouver.pdf");
                WebViewActivity.start(context, url, "Zoning");
            }
        });
    }

    /*****View Holder*****/

    /**
     * 头部1 ViewHolder
     */
    private final class HeaderOneViewHolder extends RecyclerView.ViewHolder {

        TextView category;
        TextView title;
        TextView useDetail;

        public HeaderOneViewHolder(View itemView) {
            super(itemView);
            category = (TextView) itemView.findViewById(R.id.category_text);
            title = (TextView) itemView.findViewById(R.id.title_text);
            useDetail = (TextView) itemView.findViewById(R.id.use_detail);
        }
    }

    /**
     * 头部2 ViewHolder
     */
    private final class HeaderTwoViewHolder extends RecyclerView.ViewHolder {

        public HeaderTwoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ItemViewHolder
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView title;
        TextView useSummary;
        TextView useDetail;
        TextView fsr;
        TextView fsrTips;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            useSummary = (TextView) itemView.findViewById(R.id.use_summary_text);
            useDetail = (TextView) itemView.findViewById(R.id.use_detail_text);
            fsr = (TextView) itemView.findViewById(R.id.fsr_text);
            fsrTips = (TextView) itemView.findViewById(R.id.fsr_tips_text);
        }
    }

    /**
     * FooterViewHolder
     */
    private final class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView link;

        public FooterViewHolder(View itemView) {
            super(itemView);
            link = (TextView) itemView.findViewById(R.id.zoning_link);
        }
    }

}
