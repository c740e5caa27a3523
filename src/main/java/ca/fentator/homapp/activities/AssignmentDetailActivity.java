/*
 * Detail of one assignment (pre-sale) listing, opened with its post id as a String extra: photo,
 * price, size, developer, dates and remarks, the map, similar assignments, and a contact button
 * that opens the assignment contact sheet with the listing's phone.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.AssignmentProperty;
import ca.fentator.homapp.models.responses.AssignmentDetailResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.homapp.views.adapters.SimilarPropertyAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A single click handler serves both the contact and the map buttons. Clicks do nothing until a
 * detail has loaded and assignment is set.
 */
public class AssignmentDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String POST_ID_EXTRA_KEY = "post_id";

    private String postId;
    /**
     * Stays null until a successful load. onClick reads the phone and coordinates from it.
     */
    private AssignmentProperty assignment;

    private ImageView coverImage;
    private TextView titleText;
    private TextView priceText;
    private TextView addressText;
    private TextView sizeText;
    private TextView developerText;
    private TextView releaseDateText;
    private TextView remarksText;
    private TextView similarTitle;
    private RecyclerView similarList;

    private void initViews() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.assignment_detail_title);
        toolbar.setHasBackButton(this);

        coverImage = findViewById(R.id.cover_image);
        titleText = findViewById(R.id.title_text);
        priceText = findViewById(R.id.price_text);
        addressText = findViewById(R.id.address_text);
        sizeText = findViewById(R.id.size_text);
        developerText = findViewById(R.id.developer_text);
        releaseDateText = findViewById(R.id.release_date_text);
        remarksText = findViewById(R.id.remarks_text);
        similarTitle = findViewById(R.id.similar_title);
        similarList = findViewById(R.id.similar_list);
        // A horizontal strip of similar assignments. Its title is made visible only when similar
        // items arrive.
        similarList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        findViewById(R.id.contact_button).setOnClickListener(this);
        findViewById(R.id.map_button).setOnClickListener(this);
    }

    /**
     * Requests the detail in the selected language. The loading shown here is hidden on both
     * failure and response.
     */
    private void loadDetail() {
        showLoading();
        ApiManager.getInstance().getPropertiesService()
                .getAssignmentDetail(postId, LocaleHelper.getSelectedLanguage(context))
                .enqueue(new ApiCallback<AssignmentDetailResponse>() {
                    @Override
                    public void onFailure(Call<AssignmentDetailResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<AssignmentDetailResponse> call, Response<AssignmentDetailResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        AssignmentDetailResponse rsp = response.body();
                        // Only the first entry of assignments is shown. A null body, a failed
                        // status or an empty list all fall to the error branch.
                        if (rsp != null && rsp.isSuccess() && rsp.assignments != null && !rsp.assignments.isEmpty()) {
                            showAssignment(rsp.assignments.get(0));
                            if (rsp.similar_assignments != null && !rsp.similar_assignments.isEmpty()) {
                                similarTitle.setVisibility(View.VISIBLE);
                                similarList.setAdapter(new SimilarPropertyAdapter(rsp.similar_assignments));
                            }
                        } else {
                            // The server's error message is used when it is non-empty, otherwise
                            // the fixed not-found text. It goes into the remarks field, and the
                            // other fields stay unset.
                            remarksText.setText(rsp != null && !TextUtils.isEmpty(rsp.error_message)
                                    ? rsp.error_message : getString(R.string.assignment_not_found));
                        }
                    }
                });
    }

    /**
     * Stores the listing for onClick, then fills each detail field from it.
     */
    private void showAssignment(AssignmentProperty property) {
        assignment = property;
        String photo = property.photo_path;
        // Falls back to the first album photo when photo_path is empty. The placeholder drawable
        // is passed to ImageLoader along with whatever photo ends up as.
        if (TextUtils.isEmpty(photo) && property.album_array != null && !property.album_array.isEmpty()) {
            photo = property.album_array.get(0);
        }
        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, photo, coverImage);
        titleText.setText(property.title);
        priceText.setText(getString(R.string.property_price_format,
                DecimalFormatter.createFormat("#,###,###").format(property.list_price)));
        // Shown as the address and the area joined by a comma.
        addressText.setText(property.address + ", " + property.area);
        sizeText.setText(getString(R.string.property_size_format,
                DecimalFormatter.createFormat("#,###").format(property.floor_area_total), property.bedrooms, property.bathrooms));
        developerText.setText(property.developer);
        releaseDateText.setText(getString(R.string.release_date, property.release_date));
        remarksText.setText(property.public_remarks);
    }

    @Override
    public void onClick(View v) {
        if (assignment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.contact_button:
                Intent intent = new Intent(context, ContactAgentActivity2.class);
                // The contact sheet gets the assignment contact type, the listing's phone and the
                // post id this screen was opened with.
                intent.putExtra(ContactAgentActivity2.CONTACT_TYPE_EXTRA_KEY, ContactAgentActivity2.CONTACT_TYPE_ASSIGNMENT);
                intent.putExtra(ContactAgentActivity2.PHONE_NUMBER_EXTRA_KEY, assignment.contact_phone);
                intent.putExtra(ContactAgentActivity2.POST_ID_EXTRA_KEY, postId);
                startActivity(intent);
                break;
            case R.id.map_button:
                MapDialogFragment mapDialog = new MapDialogFragment();
                // Longitude is passed first, then latitude, in the order setLocation takes them.
                mapDialog.setLocation(assignment.lng, assignment.lat);
                mapDialog.showOn(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_detail);
        // Null if the activity was started without the extra. It is passed to the request as it
        // is.
        postId = getIntent().getStringExtra(POST_ID_EXTRA_KEY);
        // Views must be bound before loadDetail, because its callback writes into them.
        initViews();
        loadDetail();
    }
}
