/*
 * Lists land-use categories read from a bundled JSON asset, each row with a title and usage
 * summary, and a tap opens the detail screen for that category. The constructor loads the data at
 * once: readAssetJson returns the file text, or an empty string when reading fails, and loadData
 * parses it with Gson into the list that every other method reads.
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
import ca.fentator.homapp.activities.LandUseDetailActivity;
import ca.fentator.homapp.models.responses.LandUseListResponse;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用地分类列表适配器
 */
public class LandUseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<LandUseListResponse.DataBean> landUseList;

    public LandUseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A new list is created before parsing, so a missing or unreadable asset leaves an empty
        // list and zero rows rather than a null list.
        landUseList = new ArrayList<>();
        String json = readAssetJson();
        if (!TextUtils.isEmpty(json)) {
            LandUseListResponse response = new Gson().fromJson(json, LandUseListResponse.class);
            // Expects the parsed response to hold a data list whenever the text is non-empty.
            landUseList.addAll(response.data);
        }
        notifyDataSetChanged();
    }

    /**
     * 读取Asset中的Json
     */
    private String readAssetJson() {
        // Stays empty if opening or reading the asset throws, since the exception is only printed.
        String json = "";
        try {
            InputStream is = context.getAssets().open("landUseList.json");
            int l = is.available();
            byte[] buffer = new byte[l];
            is.read(buffer);
            is.close();
            // The asset bytes are decoded as UTF-8.
            json = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int getItemCount() {
        return landUseList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LandUseListResponse.DataBean landUse = landUseList.get(position);
        LandUseViewHolder landUseHolder = (LandUseViewHolder) holder;
        landUseHolder.title.setText(landUse.title);
        landUseHolder.summary.setText(landUse.useSummary);
        landUseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound DataBean itself is handed to LandUseDetailActivity.start for the
                // tapped row.
                LandUseDetailActivity.start(context, landUse);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_land_use, parent, false);
        return new LandUseViewHolder(view);
    }

    /*****View Holder*****/

    private final class LandUseViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView summary;

        public LandUseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            summary = (TextView) itemView.findViewById(R.id.summary_text);
        }
    }
}
