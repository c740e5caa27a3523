/*
 * Shows walk, transit and bike scores for a property, each as a number with an icon beside it plus
 * a formatted description line. initView inflates the layout, looks up the text views and gives
 * the three icons one fixed size. setData then fills all six text views from a WalkScore and makes
 * the view visible. It needs a WalkScore whose walk, transit and bike parts are all present,
 * because each part is read without a check.
 */
package ca.fentator.homapp.views.house;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.WalkScore;
import ca.fentator.homapp.utils.ViewUtils;

public class WalkScoreView extends RelativeLayout {
    private TextView titleText;
    private LinearLayout walkScoreLayout;
    private TextView walkScoreText;
    private TextView walkDescriptionText;
    private LinearLayout transitScoreLayout;
    private TextView transitScoreText;
    private TextView transitDescriptionText;
    private LinearLayout bikeScoreLayout;
    private TextView bikeScoreText;
    private TextView bikeDescriptionText;

    public WalkScoreView(Context context) {
        super(context);
        initView();
    }

    public WalkScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WalkScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.walk_score_view, this, true);

        titleText = findViewById(R.id.tv_walk_score_title);

        walkScoreLayout = findViewById(R.id.ll_walk_score);
        walkScoreText = findViewById(R.id.tv_walk_score);
        walkDescriptionText = findViewById(R.id.tv_walk_score_description);

        transitScoreLayout = findViewById(R.id.ll_transit_score);
        transitScoreText = findViewById(R.id.tv_transit_score);
        transitDescriptionText = findViewById(R.id.tv_transit_score_description);

        bikeScoreLayout = findViewById(R.id.ll_bike_score);
        bikeScoreText = findViewById(R.id.tv_bike_score);
        bikeDescriptionText = findViewById(R.id.tv_bike_score_description);

        // update the compound drawable to make sure them have same size
        int drawableSize = ViewUtils.dpToPx(getContext(), 35);
        // setCompoundDrawables draws each drawable at the bounds already set on it, unlike the
        // intrinsic-bounds variant. That is why every icon gets the same square, 35 dp in pixels,
        // before it is attached to the left of its text.
        Drawable walkIcon = getResources().getDrawable(R.drawable.walk_score_icon_walk);
        walkIcon.setBounds(0, 0, drawableSize, drawableSize);
        walkScoreText.setCompoundDrawables(walkIcon, null, null, null);

        Drawable transitIcon = getResources().getDrawable(R.drawable.walk_score_icon_bus);
        transitIcon.setBounds(0, 0, drawableSize, drawableSize);
        transitScoreText.setCompoundDrawables(transitIcon, null, null, null);

        Drawable bikeIcon = getResources().getDrawable(R.drawable.walk_score_icon_bike);
        bikeIcon.setBounds(0, 0, drawableSize, drawableSize);
        bikeScoreText.setCompoundDrawables(bikeIcon, null, null, null);
    }

    public void setData(WalkScore score) {
        // Visibility is forced to VISIBLE on every call, because this view has no empty state of
        // its own.
        setVisibility(VISIBLE);

        // Concatenating with an empty string passes a String to setText; an int passed alone would
        // pick the overload that treats it as a string resource id.
        walkScoreText.setText("" + score.walk.score);
        // Each description goes through the walk_score_desc_format string resource, which receives
        // the description as its single format argument.
        walkDescriptionText.setText(getContext().getString(R.string.walk_score_desc_format, score.walk.description));

        transitScoreText.setText("" + score.transit.score);
        transitDescriptionText.setText(getContext().getString(R.string.walk_score_desc_format, score.transit.description));

        bikeScoreText.setText("" + score.bike.score);
        bikeDescriptionText.setText(getContext().getString(R.string.walk_score_desc_format, score.bike.description));
    }
}
