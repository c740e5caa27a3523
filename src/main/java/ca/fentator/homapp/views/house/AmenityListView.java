/*
 * Displays a titled grid of amenities, four per row, inside a RecyclerView. Every constructor
 * wires the layout and the adapter once through initView, so setData only hands a new list to that
 * same adapter and hides the whole view when there is nothing to show.
 */
package ca.fentator.homapp.views.house;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.views.adapters.AmenityAdapter;

import java.util.List;

public class AmenityListView extends RelativeLayout {
    private TextView titleText;
    private RecyclerView amenityList;

    private AmenityAdapter adapter;

    public AmenityListView(Context context) {
        super(context);
        initView();
    }

    public AmenityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AmenityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.amenity_list_view, this, true);

        titleText = findViewById(R.id.tv_amenity_title);
        amenityList = findViewById(R.id.rv_amenity_list);
        // With nested scrolling off, the grid takes no part in nested scrolling and leaves flings
        // to any enclosing scroll container.
        amenityList.setNestedScrollingEnabled(false);

        adapter = new AmenityAdapter(getContext());

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
        amenityList.setLayoutManager(linearLayoutManager);

        amenityList.setAdapter(adapter);
    }

    public void setData(List<Amenity> amenities) {
        // A null or empty list hides the view with GONE, so it takes no layout space, and returns
        // early, leaving the adapter's previous list in place; any non-empty list makes the view
        // visible again.
        if (amenities == null || amenities.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        adapter.setAmenities(amenities);
    }
}
