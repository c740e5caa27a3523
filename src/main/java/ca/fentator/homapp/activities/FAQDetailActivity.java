/*
 * One FAQ: the question, its answer, tags, view count, an optional link to the full answer and who
 * answered. The entry handed in by the list shows at once; the fetched entry then replaces it.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.FAQDetailResponse;
import ca.fentator.homapp.models.responses.FAQListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.CustomTagContainerLayout;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class FAQDetailActivity extends BaseActivity {
    /**
     * Both keys are private, so start() is the only outside way to fill them.
     */
    private static final String POST_ID_EXTRA = "post_id";
    private static final String PREVIEW_DATA_EXTRA = "preview_data";

    private TextView questionText;
    private TextView answerText;
    private TextView viewCountText;
    private TextView answerLinkText;
    private CustomTagContainerLayout tagListView;
    private View responderLayout;
    private ImageView responderImage;
    private TextView responderTitleText;
    private TextView responderRemarksText;

    /**
     * postId drives the fetch and faq the instant preview; faq travels as a Serializable extra,
     * and a null one simply skips the preview.
     */
    public static void start(Context context, String postId, FAQListResponse.DataListBean faq) {
        Intent intent = new Intent(context, FAQDetailActivity.class);
        intent.putExtra(POST_ID_EXTRA, postId);
        intent.putExtra(PREVIEW_DATA_EXTRA, faq);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.house_service_faq));
        questionText = (TextView) findViewById(R.id.question_text);
        answerText = (TextView) findViewById(R.id.answer_text);
        viewCountText = (TextView) findViewById(R.id.view_count_text);
        answerLinkText = (TextView) findViewById(R.id.answer_link_text);
        tagListView = (CustomTagContainerLayout) findViewById(R.id.tag_list_view);
        responderLayout = findViewById(R.id.responder_layout);
        responderImage = (ImageView) findViewById(R.id.responder_image);
        responderTitleText = (TextView) findViewById(R.id.responder_title_text);
        responderRemarksText = (TextView) findViewById(R.id.responder_remarks_text);

        // The preview is bound before the fetch starts, so content shows while the request is in
        // flight.
        FAQListResponse.DataListBean preview = (FAQListResponse.DataListBean) getIntent().getSerializableExtra(PREVIEW_DATA_EXTRA);
        if (preview != null) {
            bindFaq(preview);
        }
        String postId = getIntent().getStringExtra(POST_ID_EXTRA);
        // Without an id nothing is fetched, and the preview, if any, stays as the final content.
        if (!TextUtils.isEmpty(postId)) {
            loadFaqDetail(postId);
        }
    }

    /**
     * Runs up to twice, for the preview and then for the fetched entry; each optional section sets
     * its visibility both ways so the second call can hide what the first showed, except tags,
     * which keep their old values when the new entry has none.
     */
    private void bindFaq(final FAQListResponse.DataListBean faq) {
        questionText.setText(faq.question);
        answerText.setText(faq.answer);
        // The count is passed as the argument of the faq_view_count format string.
        viewCountText.setText(getString(R.string.faq_view_count, faq.view_count));
        if (faq.tags != null) {
            tagListView.setTags(faq.tags);
        }
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the link.
        if (TextUtils.isEmpty(faq.answer_url)) {
            answerLinkText.setVisibility(View.GONE);
        } else {
            answerLinkText.setVisibility(View.VISIBLE);
            answerLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // faq is captured here, so the link opens the url of the entry bound when this
                    // listener was set; a later bind replaces the listener.
                    WebViewActivity.start(context, faq.answer_url, faq.question);
                }
            });
        }
        // The responder is optional, and may carry only its post id.
        if (faq.responder == null || TextUtils.isEmpty(faq.responder.title)) {
            responderLayout.setVisibility(View.GONE);
        } else {
            responderLayout.setVisibility(View.VISIBLE);
            responderTitleText.setText(faq.responder.title);
            responderRemarksText.setText(faq.responder.public_remarks);
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, faq.responder.photo_path, responderImage, true);
        }
    }

    private void loadFaqDetail(String postId) {
        // showLoading here is matched by hideLoading in both callbacks, so the indicator clears
        // whether the request fails or returns.
        showLoading();
        ApiManager.getInstance().getHouseService().getFAQDetail(LocaleHelper.getSelectedLanguage(context), postId)
                .enqueue(new ApiCallback<FAQDetailResponse>() {
                    @Override
                    public void onFailure(Call<FAQDetailResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<FAQDetailResponse> call, Response<FAQDetailResponse> response) {
                        super.onResponse(call, response);
                        // hideLoading runs before the body is checked, so a refused or empty reply
                        // still clears the indicator.
                        hideLoading();
                        FAQDetailResponse body = response.body();
                        // Only the first element of data is used; a null body, a failed flag or an
                        // empty list keeps the preview unchanged.
                        if (body != null && body.isSuccess() && body.data != null && body.data.size() > 0) {
                            bindFaq(body.data.get(0));
                        }
                    }
                });
    }
}
