/*
 * Offers one agent contact sheet for an MLS listing or an assignment post, and logs a call record
 * when the user calls or asks for a callback. onCreate builds the toolbar, the tappable contact
 * area and both dialogs before reading the contact type. The MLS branch loads the agent list for
 * the sys id asynchronously and stores the first app agent's phone. The assignment branch reads
 * the phone and post id directly from the intent. The button handlers and sendCallRecord all use
 * the shared contactType, sysId, postId and phoneNumber fields as they are at click time.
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

public class ContactAgentActivity3 extends BaseActivity {

    /**
     * Extra keys for the MLS branch: a long sys id and a string MLS number.
     */
    public static final String SYS_ID_EXTRA_KEY = "sys_id_extra_key";
    public static final String MLS_NUMBER_EXTRA_KEY = "mls_number_extra_key";

    /**
     * Extra keys for the contact type and for the phone and post id that the assignment branch
     * reads.
     */
    public static final String CONTACT_TYPE_EXTRA_KEY = "contact_type";
    public static final String PHONE_NUMBER_EXTRA_KEY = "phone_number";
    public static final String POST_ID_EXTRA_KEY = "post_id";

    /**
     * Contact type values; a missing type extra selects the MLS branch.
     */
    public static final int CONTACT_TYPE_MLS = 1;
    public static final int CONTACT_TYPE_ASSIGNMENT = 2;

    private String mlsNumber;
    private long sysId;
    private String postId;
    private int contactType;
    /**
     * Null until the intent (assignment) or the agent reply (MLS) supplies it; the sheet's buttons
     * record a call only when it is non-empty.
     */
    private String phoneNumber;

    private Realtor agent;

    private Context context;
    private RelativeLayout contactLayout;
    private TipDialog messageDialog;
    private BottomDialog bottomDialog;

    /**
     * Fills type and description from contactType: mls with the sys id turned to text (sys id 7
     * gives "7"), or assignment with the post id. An unknown type keeps the initial values. The
     * user id is included only when a user is logged in. The request is queued, and the reply is
     * handled only by ApiCallback.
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
     * Requests the agents for this sys id in the selected language and, on a "Y" reply with a
     * non-empty homapp_agents list, stores the first agent and its phone. Every other outcome
     * keeps the previous values, so phoneNumber stays null on the first load.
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
     * Creates the bottom sheet from the call-agent layout and the request-sent confirmation. This
     * relies on context being set first. messageDialog is assigned after the listeners are
     * registered but before any click can happen, so the callback button always finds it.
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
                // Dialing is attempted whatever phoneNumber holds; the record below is sent only
                // for a non-empty number.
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
                // Records the request and, once sent, shows the confirmation, which its own OK
                // button dismisses. The sheet is closed either way.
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
     * The whole contact area acts as one button that opens the bottom sheet.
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
        setContentView(R.layout.activity_contact_agent3);
        context = this;

        setupToolbar();
        setupContactLayout();
        setupDialogs();

        // Stored in the field for sendCallRecord; the local copy decides which extras are read.
        final int contactType = getIntent().getIntExtra(CONTACT_TYPE_EXTRA_KEY, CONTACT_TYPE_MLS);
        this.contactType = contactType;
        if (contactType == CONTACT_TYPE_MLS) {
            sysId = getIntent().getLongExtra(SYS_ID_EXTRA_KEY, 0);
            mlsNumber = getIntent().getStringExtra(MLS_NUMBER_EXTRA_KEY);

            // Nothing waits for this request, so the screen is usable at once, but the agent's
            // phone is null until it answers.
            loadAgent(sysId);
        } else if (contactType == CONTACT_TYPE_ASSIGNMENT) {
            phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA_KEY);
            postId = getIntent().getStringExtra(POST_ID_EXTRA_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen view is sent on each resume, not only on the first creation.
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("预约看房界面");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
