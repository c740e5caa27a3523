/*
 * Shows another user's profile (avatar, name, hid, location and dwelling-type interests, and
 * bookmarked properties) and lets the current user send that user a friend request. Callers open
 * it through start and pass either an InteractiveFriendInfo they already fetched or just a hid.
 * loadIntentData then binds the object directly or fetches it with loadFriendInfo. onCreate must
 * call initViews before loadIntentData because binding writes into the views that initViews looks
 * up. bindFriendInfo stores the shown profile in friendInfo, where addFriend later finds the
 * target hid, and sets the add button's visibility from the showAddButton extra, the viewer's own
 * hid and the friend flag.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.InteractiveAddFriendRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.InteractiveFriendInfo;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.adapters.PropertyAdapter2;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveFriendInfoActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private RelativeLayout personInfoLayout;
    private ImageView avatarView;
    private TextView nameView, hidView;
    private Button addButton;
    private View divider;
    private TextView interestAreaTitle, interestAreaView;
    private TextView interestTypeTitle, interestTypeView;
    private TextView watchingView;
    private RecyclerView recyclerView;

    /**
     * Profile currently on screen. It is null until bindFriendInfo runs, and addFriend does
     * nothing while it is null.
     */
    private InteractiveFriendInfo friendInfo;
    /**
     * Read from the launching intent. When false, the add button stays hidden whatever the friend
     * state is.
     */
    private boolean showAddButton;

    /**
     * Sends a friend request from the logged-in user's hid to the shown profile's hid, using the
     * user token. The loading indicator is hidden on both outcomes. Only a body whose success is
     * "Y" hides the add button and shows the success toast, so any other reply just closes the
     * loader without a message.
     */
    private void addFriend() {
        if(friendInfo == null)
            return;

        String myHid = UserManager.getInstance().getUser().getHid();
        String toHid = friendInfo.data.hid;
        InteractiveAddFriendRequest model = new InteractiveAddFriendRequest(toHid, myHid);

        showLoading();

        ApiManager.getInstance().getService().addFriendRequest(UserManager.getInstance().getToken(), model).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                hideLoading();
                Toast.makeText(context, getString(R.string.interactive_add_friend_request_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                hideLoading();
                ApiResponse apiResponse = response.body();
                if(apiResponse != null && apiResponse.success.equals("Y")) {
                    addButton.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.interactive_add_friend_request_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the interest-area text from interests whose type is "location", translating each name
     * through city_list when the app language is not English. Each kept name is written as a
     * space, the name and a comma, and the last comma is then cut off: locations A and B give " A,
     * B", with a leading space. With no location entries the builder is empty, substring(0, -1)
     * throws, and the catch returns "". The same happens for a null data or any other exception.
     */
    private String getLocationText(InteractiveFriendInfo.DataBean data) {
        try {
            List<InteractiveFriendInfo.DataBean.InterestsBean> interests = data.interests;
            if(interests != null) {
                String[] localCities = getResources().getStringArray(R.array.city_list);
                boolean isEnglish = LocaleHelper.getSelectedLanguage(context).equals("en");
                // Maps the English name to the localized one when not in English
                Map<String, String> map = new HashMap<>();
                if(!isEnglish) {
                    for (int i = 0; i < localCities.length; i ++){
                        // Each city_list entry is split at its first space only. The part before
                        // it is the localized name and the rest is the English key, so English
                        // names that contain spaces still match whole.
                        String[] city = localCities[i].split(" ", 2);
                        map.put(city[1], city[0]);
                    }
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < interests.size(); i ++) {
                    InteractiveFriendInfo.DataBean.InterestsBean interest = interests.get(i);
                    if(interest.type.equals("location"))
                        builder.append(" " + (map.get(interest.name) == null ? interest.name : map.get(interest.name))).append(",");
                }
                String text = builder.toString();
                return text.substring(0, text.length() - 1);
            }
        } catch (Exception ignore) {}
        return "";
    }

    /**
     * Same steps as getLocationText, but for interests of type "dwelling type". Names are
     * translated through house_style_copy, whose entries are split at the first "@" into localized
     * name and English key.
     */
    private String getDwellingTypeText(InteractiveFriendInfo.DataBean data) {
        try {
            List<InteractiveFriendInfo.DataBean.InterestsBean> interests = data.interests;
            if(interests != null) {
                String[] localCities = getResources().getStringArray(R.array.house_style_copy);
                boolean isEnglish = LocaleHelper.getSelectedLanguage(context).equals("en");
                // Maps the English name to the localized one when not in English
                Map<String, String> map = new HashMap<>();
                if(!isEnglish) {
                    for (int i = 0; i < localCities.length; i ++){
                        String[] city = localCities[i].split("@", 2);
                        map.put(city[1], city[0]);
                    }
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < interests.size(); i ++) {
                    InteractiveFriendInfo.DataBean.InterestsBean interest = interests.get(i);
                    if(interest.type.equals("dwelling type"))
                        builder.append(" " + (map.get(interest.name) == null ? interest.name : map.get(interest.name))).append(",");
                }
                String text = builder.toString();
                // Cuts the trailing comma. An empty builder throws here and falls to the catch,
                // which gives "".
                return text.substring(0, text.length() - 1);
            }
        } catch (Exception ignore) {}
        return "";
    }

    /**
     * A profile object in the intent wins over a hid. The hid is only fetched when no object was
     * passed, and with neither extra nothing is bound and the screen stays empty.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        friendInfo = (InteractiveFriendInfo)intent.getSerializableExtra(PARAM_FRIEND_INFO);
        String hid = intent.getStringExtra(PARAM_HID);
        showAddButton = intent.getBooleanExtra(PARAM_SHOW_ADD_BUTTON, false);
        if(friendInfo != null)
            bindFriendInfo(friendInfo);
        else if(!TextUtils.isEmpty(hid))
            loadFriendInfo(hid);
    }

    private void initViews() {
        toolbar = (NestedToolbar)findViewById(R.id.toolbar);
        personInfoLayout = (RelativeLayout)findViewById(R.id.rl_person_info);
        avatarView = (ImageView)findViewById(R.id.iv_avatar);
        nameView = (TextView)findViewById(R.id.tv_name);
        hidView = (TextView)findViewById(R.id.tv_hid);
        addButton = (Button)findViewById(R.id.bt_add);
        divider = findViewById(R.id.v_line);
        interestAreaTitle = (TextView)findViewById(R.id.tv_interest_area_title);
        interestAreaView = (TextView)findViewById(R.id.tv_interest_area);
        interestTypeTitle = (TextView)findViewById(R.id.tv_interest_type_title);
        interestTypeView = (TextView)findViewById(R.id.tv_interest_type);
        watchingView = (TextView)findViewById(R.id.tv_watching);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);

        toolbar.setHasBackButton(this);
        // Bookmarked properties scroll sideways, with the similar_property_divider drawable
        // between them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.similar_property_divider));
        recyclerView.addItemDecoration(itemDecoration);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFriend();
            }
        });
    }

    /**
     * Fetches the profile for hid as seen by the current user's id. A network failure closes the
     * screen, while a reply whose success is not "Y" leaves it open with nothing bound.
     */
    private void loadFriendInfo(final String hid) {
        showLoading();
        long myId = UserManager.getInstance().getUser().getUserId();
        ApiManager.getInstance().getService().getFriendInfo(Long.toString(myId), hid).enqueue(new ApiCallback<InteractiveFriendInfo>() {
            @Override
            public void onFailure(retrofit2.Call<InteractiveFriendInfo> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                finish();
            }

            @Override
            public void onResponse(retrofit2.Call<InteractiveFriendInfo> call, retrofit2.Response<InteractiveFriendInfo> response) {
                super.onResponse(call, response);
                hideLoading();
                InteractiveFriendInfo info = response.body();
                if(info != null && info.success.equals("Y"))
                    bindFriendInfo(info);
            }
        });
    }

    /**
     * Records info in friendInfo and fills every view from its data. The bookmarks list only gets
     * an adapter when bookmarks is present, so otherwise any earlier adapter stays.
     */
    private void bindFriendInfo(InteractiveFriendInfo info) {
        friendInfo = info;
        if(info != null) {
            InteractiveFriendInfo.DataBean data = info.data;
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, data.user_avatar, avatarView, true);
            nameView.setText(data.display_name);
            // Concatenating with "" turns a null hid into the text "null" instead of failing.
            hidView.setText(getString(R.string.interactive_hid, data.hid + ""));

            interestAreaView.setText(getLocationText(data));
            interestTypeView.setText(getDwellingTypeText(data));

            InteractiveFriendInfo.DataBean.BookmarksBean bookmarks = data.bookmarks;
            if(bookmarks != null)
                recyclerView.setAdapter(new PropertyAdapter2(bookmarks.properties));

            String myHid = UserManager.getInstance().getUser().getHid();
            // Shows the button only when the launcher asked for it and the profile is not the
            // viewer's own. For example, opened from search on someone else's hid it is visible
            // unless the next check hides it.
            addButton.setVisibility((!showAddButton || myHid.equals(data.hid)) ? View.GONE : View.VISIBLE);

            // A profile already marked as a friend overrides the earlier choice and always hides
            // the button.
            if(data.is_friend.equals("Y"))
                addButton.setVisibility(View.GONE);
        }
    }

    private static final String PARAM_FRIEND_INFO = "friend_info";
    private static final String PARAM_HID = "hid";
    private static final String PARAM_SHOW_ADD_BUTTON = "is_show_add_button";

    /**
     * Launch helper. The profile and hid extras are written only when non-null and non-empty,
     * which lets loadIntentData tell which path to take. The add-button flag is always written.
     */
    public static void start(Context c, InteractiveFriendInfo friendInfo, String hid, boolean showAddButton) {
        Intent intent = new Intent(c, InteractiveFriendInfoActivity.class);
        if(friendInfo != null)
            intent.putExtra(PARAM_FRIEND_INFO, friendInfo);
        if(!TextUtils.isEmpty(hid))
            intent.putExtra(PARAM_HID, hid);
        intent.putExtra(PARAM_SHOW_ADD_BUTTON, showAddButton);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_friend_info);
        initViews();
        loadIntentData();
    }
}
