/*
 * Compound view that inflates a five-column grid of rent amenities with a view-more label beneath
 * it. setAmenityList feeds at most five items to the grid and wires the label to open the full
 * list in RentAmenityListActivity.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.RentAmenityListActivity;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.views.adapters.RentAmenityOverviewAdapter;

import java.util.List;

//出租房属性列表简易视图
public class AmenityOverviewView extends RelativeLayout {

    private RecyclerView amenityList;
    private TextView viewMoreText; //点击进入属性列表界面
    private RentAmenityOverviewAdapter amenityAdapter;

    public AmenityOverviewView(Context context) {
        super(context);
        init();
    }

    public AmenityOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmenityOverviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so inflation happens however the view is created, whether
     * in code or from XML.
     */
    private void init() {
        inflateViews();
    }

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rent_amenity_over_view, this, true);

        amenityList = findViewById(R.id.rv_amenity_list);
        viewMoreText = findViewById(R.id.tv_view_more);

        amenityAdapter = new RentAmenityOverviewAdapter(getContext());
        amenityList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        amenityList.addItemDecoration(new GridSpacingDecoration(5, getResources().getDimensionPixelSize(R.dimen.padding_middle), false));
        // Keeps the grid from scrolling on its own when placed inside a scrolling parent.
        amenityList.setNestedScrollingEnabled(false);
        amenityList.setAdapter(amenityAdapter);
    }

    //设置列表项，只显示前5个
    public void setAmenityList(final List<RentPropertyTerms> amenities) {
        // Null or empty input changes nothing: the earlier items and click listener stay as they
        // were.
        if (amenities != null && amenities.size() > 0) {
            // Example: eight amenities give subList(0, 5); three give subList(0, 3).
            amenityAdapter.setItems(amenities.subList(0, amenities.size() > 5 ? 5 : amenities.size()));

            // With exactly one amenity, the label shows that amenity's name and drops its compound
            // drawables.
            if (amenities.size() == 1) {
                viewMoreText.setText(amenities.get(0).getName(getContext()));
                viewMoreText.setCompoundDrawables(null, null, null, null);
            }

            viewMoreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list, not just the five shown in the grid.
                    RentAmenityListActivity.start(getContext(), amenities);
                }
            });
        }
    }
}
