/*
 * Looks up a user by a typed hid and opens that user's profile with the add-friend button allowed.
 * The user's own hid is shown above the input. A search starts from either the toolbar action or
 * the keyboard's editor action. The keyboard is shown on open and hidden whenever the screen
 * pauses.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.InteractiveFriendInfo;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.lib.base.views.NestedToolbar;

public class InteractiveSearchFriendActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private TextView myHidView;
    private EditText hidInput;

    /**
     * A missing hid is formatted as an empty value instead of the word "null".
     */
    private void showMyHid() {
        String myHid = UserManager.getInstance().getUser().getHid();
        if(myHid == null)
            myHid = "";
        myHidView.setText(getString(R.string.interactive_my_hid, myHid));
    }

    private void initViews() {
        toolbar = (NestedToolbar)findViewById(R.id.toolbar);
        myHidView = (TextView)findViewById(R.id.tv_my_hid);
        hidInput = (EditText)findViewById(R.id.et_hid);

        toolbar.setTitle(getString(R.string.interactive_search_friend));
        toolbar.setHasBackButton(this);
        toolbar.setActionText(R.string.search_text);
        toolbar.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFriend();
            }
        });

        hidInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action starts a search, whatever its actionId. Returning true marks
                // the action as handled.
                searchFriend();
                return true;
            }
        });

        showKeyboard();
    }

    /**
     * Blank input is ignored without a request. A network failure is reported as user-not-found,
     * while a reply without success "Y" just hides the loader. On success the fetched profile goes
     * to InteractiveFriendInfoActivity with a null hid and showAddButton true, so that screen
     * binds it directly without fetching again.
     */
    private void searchFriend() {
        String hid = hidInput.getText().toString();
        if(TextUtils.isEmpty(hid))
            return;

        showLoading();
        long myId = UserManager.getInstance().getUser().getUserId();
        ApiManager.getInstance().getService().getFriendInfo(Long.toString(myId), hid).enqueue(new ApiCallback<InteractiveFriendInfo>() {
            @Override
            public void onFailure(retrofit2.Call<InteractiveFriendInfo> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                Toast.makeText(context, getString(R.string.interactive_user_not_found), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<InteractiveFriendInfo> call, retrofit2.Response<InteractiveFriendInfo> response) {
                super.onResponse(call, response);
                hideLoading();
                InteractiveFriendInfo info = response.body();
                if(info != null && info.success.equals("Y"))
                    InteractiveFriendInfoActivity.start(context, info, null, true);
            }
        });
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, InteractiveSearchFriendActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_search_firend);
        initViews();
        showMyHid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }
}
