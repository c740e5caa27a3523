/*
 * Bottom sheet that offers ways to reach an agent: a phone call, a WeChat contact, or a request to
 * be contacted later. Constructor arguments are kept in fields; onCreate sets the layout and
 * initViews binds the buttons and builds the confirmation tip dialog. Each button logs an
 * analytics event and dismisses the sheet, and "contact later" also posts a call record to the
 * server and shows the confirmation. updateTitle can change the heading before or after the views
 * exist.
 */
package ca.fentator.homapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.locale.AppContext;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.PhoneUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ContactAgentDialog extends Dialog {

    private String contactType;
    private String phone;
    private String wechatId;
    private String wechatTips;
    private String wechatUrl;
    private String description;
    private Context context;
    private DownloadDialog downloadDialog;
    private Button callButton;
    private Button wechatButton;
    private Button contactLaterButton;
    private Button cancelButton;
    private TipDialog requestSentDialog;
    /**
     * Holds the latest title so updateTitle works even before onCreate has bound titleText.
     */
    private String title = "";
    private TextView titleText;

    public ContactAgentDialog(@NonNull Context context, String title, String phone, String wechatTips, String wechatId, String wechatUrl, String contactType, String description) {
        super(context, R.style.BottomDialogs);
        this.phone = phone;
        this.wechatId = wechatId;
        this.context = context;
        this.contactType = contactType;
        this.description = description;
        this.title = title;
        this.wechatUrl = wechatUrl;
        this.wechatTips = wechatTips;
    }

    /**
     * Builds the record sent for "contact me later"; the user id is filled only when a user is
     * logged in.
     */
    private void submitCallRecord() {
        CallRecordRequest callRecord = new CallRecordRequest();
        if (UserManager.getInstance().getUserInfo() != null) {
            callRecord.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        String commercialEstateType = "";
        // Only "assignment", "mls" and "commercial_invest" pass through and any other value leaves
        // the type empty; a null contactType makes the string switch throw a NullPointerException.
        switch (contactType) {
            case "assignment":
                commercialEstateType = "assignment";
                break;
            case "mls":
                commercialEstateType = "mls";
                break;
            case "commercial_invest":
                commercialEstateType = "commercial_invest";
                break;
        }
        callRecord.setType(commercialEstateType);
        callRecord.setDescription(description);
        // callOut is true only when a phone number is present, so a null or empty phone gives
        // false.
        callRecord.setCallOut(!TextUtils.isEmpty(phone));
        callRecord.setTargetPhone(phone);
        ApiManager.getInstance().getInteractiveService().createCallRecord(callRecord)
                .enqueue(new ApiCallback<CallRecordResponse>() {
                    @Override
                    public void onFailure(Call<CallRecordResponse> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<CallRecordResponse> call, Response<CallRecordResponse> response) {
                        super.onResponse(call, response);
                    }
                });
    }

    private void initViews() {
        callButton = findViewById(R.id.bt_call);
        wechatButton = findViewById(R.id.bt_wechat);
        contactLaterButton = findViewById(R.id.bt_contact_me_later);
        cancelButton = findViewById(R.id.bt_cancel);
        titleText = findViewById(R.id.title_text);


        // The WeChat button is forced visible whatever the layout sets.
        wechatButton.setVisibility(View.VISIBLE);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.sendEvent("商业地产", "电话按钮");
                PhoneUtils.call(context, phone);
                dismiss();
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.sendEvent("商业地产", "微信按钮");
                // With a WeChat id, one DownloadDialog is created lazily, reused, and given the
                // current tips, QR url and id on each tap; without an id, a toast reports that no
                // WeChat number was found.
                if (!TextUtils.isEmpty(wechatId)) {
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadDialog(context);
                    }
                    downloadDialog.setTips(wechatTips);
                    downloadDialog.setQrUrl(wechatUrl);
                    downloadDialog.setWechatId(wechatId);
                    downloadDialog.show();
                } else {
                    Toast.makeText(context, AppContext.getString(R.string.not_find_wechat_number), Toast.LENGTH_SHORT).show();
                }
                // The sheet closes in both branches.
                dismiss();

            }
        });
        contactLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.sendEvent("商业地产", "请稍后联系我");
                // The sheet closes first, then the record is sent and the confirmation shown
                // without waiting for the server's answer.
                dismiss();
                submitCallRecord();
                requestSentDialog.show();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.sendEvent("商业地产", "取消按钮");
                dismiss();

            }
        });
        titleText.setText(title);

        // The confirmation dialog is built on each onCreate, before any button can be tapped, and
        // its confirm button only closes it.
        requestSentDialog = new TipDialog(context);
        requestSentDialog.setTitle(R.string.request_has_been_sent);
        requestSentDialog.setMessage(R.string.request_has_been_sent_tips);
        requestSentDialog.setButtonText(R.string.i_know);
        requestSentDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestSentDialog.dismiss();
            }
        });
    }

    /**
     * If the views are not bound yet, only the field changes and initViews applies it later.
     */
    public void updateTitle(String title) {
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_agent);
        // The layout must be set before initViews, because its findViewById calls look up views in
        // this layout.
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }
}
