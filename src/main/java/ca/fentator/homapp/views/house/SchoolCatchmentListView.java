/*
 * Shows the elementary and secondary schools of a catchment as a vertical list of SchoolInfoView
 * rows, each labelled with its distance from the property coordinates passed in. showCatchment is
 * the only entry point: it hides the view when the catchment has no schools, and otherwise builds
 * one row per school, elementary ones first, inserting each row ahead of the container's last two
 * children so those children stay at the bottom.
 */
package ca.fentator.homapp.views.house;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.SchoolCatchment;

public class SchoolCatchmentListView extends RelativeLayout {
    private TextView titleText;
    private LinearLayout container;

    public SchoolCatchmentListView(Context context) {
        super(context);
        initView();
    }

    public SchoolCatchmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SchoolCatchmentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_catchment_view, this, true);

        titleText = findViewById(R.id.tv_school_catchment_title);
        container = findViewById(R.id.ll_school_catchment_list);
    }

    public void showCatchment(SchoolCatchment catchment, double propertyLat, double propertyLong) {
        // catchment must not be null; an empty catchment collapses the view with GONE and adds no
        // rows.
        if (catchment.isSchoolEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        for (int childCount = container.getChildCount() - 1; childCount >= 0; childCount--) {
            container.removeViewAt(childCount);
        }

        if (!catchment.isElementarySchoolEmpty()) {
            for (SchoolCatchment.SchoolInfo schoolInfo : catchment.elementary.school_info) {
                SchoolInfoView infoView = new SchoolInfoView(getContext());
                infoView.bind(catchment.elementary, schoolInfo, propertyLat, propertyLong);
                // The insert index is the child count minus two, clamped at zero. With two
                // trailing children, count 2 gives index 0 and the next row sees count 3 and goes
                // to index 1, so rows keep their loop order above the last two. With fewer than
                // two children, every row lands at index 0 in reverse order.
                int insertIndex = container.getChildCount() - 2;
                if (insertIndex < 0) {
                    insertIndex = 0;
                }
                container.addView(infoView, insertIndex);
            }
        }

        if (!catchment.isSecondarySchoolEmpty()) {
            for (SchoolCatchment.SchoolInfo schoolInfo : catchment.secondary.school_info) {
                SchoolInfoView infoView = new SchoolInfoView(getContext());
                infoView.bind(catchment.secondary, schoolInfo, propertyLat, propertyLong);
                int insertIndex = container.getChildCount() - 2;
                if (insertIndex < 0) {
                    insertIndex = 0;
                }
                container.addView(infoView, insertIndex);
            }
        }
    }
}
