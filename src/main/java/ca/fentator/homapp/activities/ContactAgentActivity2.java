/*
 * Lets the user call an agent, or ask to be called back, about either an MLS listing or an
 * assignment post. onCreate first builds the toolbar, the tappable contact area and the bottom
 * action sheet, then reads the contact type from the intent. In MLS mode it fetches the agent list
 * for the sys id and takes the phone of the first app agent. In assignment mode it takes the phone
 * and post id straight from the intent. The sheet's buttons read the shared phoneNumber field when
 * clicked, so in MLS mode they see null until the agent request succeeds.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Realtor;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.models.responses.RealtorResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.views.TipDialog;
import ca.fentator.homapp.views.widgets.BottomDialog;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Response;

public class ContactAgentActivity2 extends BaseActivity {

    /**
     * Intent extra keys. Sys id and MLS number are read only in MLS mode; phone number and post id
     * are read only in assignment mode.
     */
    public static final String SYS_ID_EXTRA_KEY = "sys_id_extra_key";
    public static final String MLS_NUMBER_EXTRA_KEY = "mls_number_extra_key";

    public static final String CONTACT_TYPE_EXTRA_KEY = "contact_type";
    public static final String PHONE_NUMBER_EXTRA_KEY = "phone_number";
    public static final String POST_ID_EXTRA_KEY = "post_id";

    /**
     * Values for the contact type extra; when the extra is missing, the screen runs as
     * CONTACT_TYPE_MLS.
     */
    public static final int CONTACT_TYPE_MLS = 1;
    public static final int CONTACT_TYPE_ASSIGNMENT = 2;

    private String mlsNumber;
    private long sysId;
    private String postId;
    private int contactType;
    /**
     * Phone shared by the sheet's buttons and the call record. It comes from the intent in
     * assignment mode or from the loaded agent in MLS mode, and stays null until one of these sets
     * it.
     */
    private String phoneNumber;

    private Realtor agent;

    private Context context;
    private RelativeLayout contactLayout;
    private TipDialog messageDialog;
    private BottomDialog bottomDialog;

    /**
     * Builds the record for the current mode. MLS mode uses type mls with the sys id as text, so
     * sys id 12345 gives the description "12345". Assignment mode uses type assignment with the
     * post id. Any other contact type leaves both at their initial values. The user id is added
     * only for a logged-in user, and the server reply is left to ApiCallback.
     */
    private void sendCallRecord() {
        CallRecordRequest request = new CallRecordRequest();
        if (UserManager.getInstance().getUserInfo() != null) {
            request.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        String type = "", description = "";
        switch (contactType) {
            case CONTACT_TYPE_MLS:
                type = "mls";
                description += sysId;
                break;
            case CONTACT_TYPE_ASSIGNMENT:
                type = "assignment";
                description = postId;
                break;
        }
        request.setType(type);
        request.setDescription(description);
        request.setCallOut(!TextUtils.isEmpty(phoneNumber));
        request.setTargetPhone(phoneNumber);
        ApiManager.getInstance().getPropertiesService().createCallRecord(request)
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

    private void dismissDialog() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Fetches the agents for the sys id in the selected language and keeps only the first entry of
     * homapp_agents. A failed request, a success flag other than "Y", or an absent or empty list
     * leaves agent and phoneNumber unchanged.
     */
    private void loadAgent(long sysId) {
        ApiManager.getInstance().getPropertiesService()
                .getAgentList("r", sysId, LocaleHelper.getSelectedLanguage(this))
                .enqueue(new ApiCallback<RealtorResponse>() {
                    @Override
                    public void onFailure(Call<RealtorResponse> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<RealtorResponse> call, Response<RealtorResponse> response) {
                        super.onResponse(call, response);
                        RealtorResponse rsp = response.body();
                        if (rsp != null && rsp.success.equals("Y")) {
                            RealtorResponse.Realtors realtors = response.body().realtors;
                            if (realtors != null) {
                                if (realtors.homapp_agents != null && realtors.homapp_agents.size() > 0) {
                                    agent = realtors.homapp_agents.get(0);
                                    phoneNumber = agent.phone;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Inflates the three-button call sheet and the confirmation dialog. context must already be
     * set, and onCreate sets it before calling this. The listeners read phoneNumber and
     * messageDialog when clicked, not when registered, so values that arrive later are still used.
     */
    private void setupDialogs() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_call_agent, null);
        Button btnCall = dialogView.findViewById(R.id.bt_call);
        Button btnContactLater = dialogView.findViewById(R.id.bt_contact_me_later);
        Button btnCancel = dialogView.findViewById(R.id.bt_cancel);
        bottomDialog = new BottomDialog.Builder(context).setCustomView(dialogView).setTransparent(true).create();
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer is opened even when phoneNumber is still null or empty; in that case
                // only the call record is skipped.
                PhoneUtils.dial(context, phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    sendCallRecord();
                }
                dismissDialog();
            }
        });
        btnContactLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback request sends the same call record as a call and, once sent, shows
                // the request-sent message. The sheet is closed either way.
                boolean sent = !TextUtils.isEmpty(phoneNumber);
                if (sent) {
                    sendCallRecord();
                }
                dismissDialog();
                if (sent) {
                    messageDialog.show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        messageDialog = new TipDialog(context);
        messageDialog.setTitle(R.string.request_has_been_sent);
        messageDialog.setMessage(R.string.request_has_been_sent_tips);
        messageDialog.setButtonText(R.string.i_know);
        messageDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Tapping the contact area is the only way the bottom sheet is opened.
     */
    private void setupContactLayout() {
        contactLayout = findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    private void setupToolbar() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setHasBackButton(this);
            toolbar.setTitle(R.string.contact_agent_title_text);
        }
    }

    private void showBottomDialog() {
        if (bottomDialog != null) {
            bottomDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_agent2);
        context = this;

        setupToolbar();
        setupContactLayout();
        setupDialogs();

        // The local copy drives the branch below, while the field keeps the value for
        // sendCallRecord.
        final int contactType = getIntent().getIntExtra(CONTACT_TYPE_EXTRA_KEY, CONTACT_TYPE_MLS);
        this.contactType = contactType;
        if (contactType == CONTACT_TYPE_MLS) {
            sysId = getIntent().getLongExtra(SYS_ID_EXTRA_KEY, 0);
            mlsNumber = getIntent().getStringExtra(MLS_NUMBER_EXTRA_KEY);

            // The agent's phone arrives asynchronously; until then the buttons have no number to
            // dial or record.
            loadAgent(sysId);
        } else if (contactType == CONTACT_TYPE_ASSIGNMENT) {
            phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA_KEY);
            postId = getIntent().getStringExtra(POST_ID_EXTRA_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view on every resume, including each return from the dialer.
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("预约看房界面");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
