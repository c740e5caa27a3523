/*
 * Shows the user's header (avatar, display name and hid line) above a four-column grid menu, and
 * sends menu taps on to other screens. onCreateView binds the views, setupViews wires the grid
 * adapter and the arrow and login buttons, and registerEventBus subscribes to EventBus and draws
 * the header from UserManager's stored user info. A menu tap first goes to the hosting context's
 * OnMenuClickListener, if it implements one, and is logged to analytics. After a 300 ms delay it
 * reaches handleMenuAction, which switches on the item's action code. Several destinations check
 * UserManager.isLoggedIn and open LoginActivity instead when the user is logged out.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.BookmarkGroupListActivity;
import ca.fentator.homapp.activities.InteractiveMyFriendsActivity;
import ca.fentator.homapp.activities.InterestHistoryListActivity;
import ca.fentator.homapp.activities.ListingsCompareActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.MortgageCalculatorActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.RentTypeListActivity;
import ca.fentator.homapp.activities.SavedFiltersActivity;
import ca.fentator.homapp.activities.UserInfoActivity;
import ca.fentator.homapp.event.FriendRequestCountEvent;
import ca.fentator.homapp.event.UserInfoUpdateEvent;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.MenuItem;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.adapters.UserMenuAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the adapter's item click listener itself, so every grid tap arrives in
 * onMenuItemClick.
 */
public class UserHeaderFragment extends FragmentBase implements UserMenuAdapter.OnMenuItemClickListener {

    private RelativeLayout userInfoContainer;
    private LinearLayout userNameContainer;
    private ImageView avatarImage;
    private ImageView arrowRight;
    private RecyclerView userMenu;
    private TextView userNameText;
    private TextView hidText;
    private TextView loginButton;

    /**
     * Set in onAttach only when the host context implements OnMenuClickListener, otherwise it
     * stays null, which onMenuItemClick checks before calling it.
     */
    private OnMenuClickListener menuClickListener;
    /**
     * Created in setupViews during onCreateView, and used afterwards by refresh, the logout action
     * and the friend-request event handler.
     */
    private UserMenuAdapter menuAdapter;

    /**
     * The isRegistered check stops a repeated onCreateView from registering the same subscriber
     * twice, which EventBus rejects with an exception. Calling updateUserInfo here draws the
     * header once at creation, because the events only cover later changes.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateUserInfo();
    }

    private void setupViews() {
        // Four items per row. Nested scrolling is turned off so the grid moves with its scrolling
        // parent instead of scrolling on its own.
        userMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        userMenu.setNestedScrollingEnabled(false);
        menuAdapter = new UserMenuAdapter(getActivity());
        menuAdapter.setItemClickListener(this);
        userMenu.setAdapter(menuAdapter);

        // The arrow is visible only when updateUserInfo judged the user logged in, but the handler
        // checks the login state again and falls back to LoginActivity.
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    startActivity(intent);

                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Codes 24, 10, 11, 27 and 30 need a login and otherwise open the login screen. Codes 26, 12
     * and 25 open without a check, and 29 signs out. Any other code does nothing because the
     * switch has no default branch.
     */
    private void handleMenuAction(int itemAction) {
        Intent intent;
        switch (itemAction) {
            case 24:
                if (UserManager.getInstance().isLoggedIn()) {
                    intent = new Intent(getActivity(), SavedFiltersActivity.class);
                    startActivity(intent);
                } else {
                    startLoginActivity();
                }
                break;
            case 10:
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, BookmarkGroupListActivity.class));
                } else {
                    startLoginActivity();
                }
                break;
            case 11:
                if (UserManager.getInstance().isLoggedIn()) {
                    intent = new Intent(getActivity(), InterestHistoryListActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startLoginActivity();
                }
                break;
            case 27:
                if (UserManager.getInstance().isLoggedIn()) {
                    InteractiveMyFriendsActivity.start(context);
                } else {
                    startLoginActivity();
                }
                break;
            case 26:
                intent = new Intent(getActivity(), ListingsCompareActivity.class);
                getActivity().startActivity(intent);
                // Called right after startActivity so that the custom enter and exit animations
                // apply to this transition.
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case 12:
                startActivity(new Intent(getActivity(), MortgageCalculatorActivity.class));
                break;
            case 25:
                intent = new Intent(getActivity(), PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 146);
                startActivity(intent);
                break;
            case 30:
                if (UserManager.getInstance().isLoggedIn()) {
                    RentTypeListActivity.start(context, true);
                } else {
                    LoginActivity.start(context);
                }
                break;
            case 29:
                // Log out
                UserManager.getInstance().clearAll();
                UserManager.getInstance().saveToken("");

                intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("user_session_state_changed", true);
                startActivity(intent);

                menuAdapter.reloadMenuItems();
                break;
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The name block is shown only when the login flag is set and user info exists. If either is
     * missing the login button shows instead, so a logged-in flag with no cached info still looks
     * logged out. The default avatar resource is always passed to ImageLoader together with the
     * URL.
     */
    private void updateUserInfo() {
        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();

        String avatarUrl = userInfo != null ? userInfo.getUserAvatar() : "";
        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, avatarUrl, avatarImage, true);

        if (UserManager.getInstance().isLoggedIn() && userInfo != null) {
            loginButton.setVisibility(View.GONE);
            arrowRight.setVisibility(View.VISIBLE);

            userNameContainer.setVisibility(View.VISIBLE);
            userNameText.setText(userInfo.getDisplayName());
            // The hid value is formatted into the uc_hid_format string resource.
            hidText.setText(getString(R.string.uc_hid_format, userInfo.getHid()));

        } else {
            loginButton.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.GONE);

            userNameContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuItemClick(final MenuItem menuItem) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemSelected(menuItem);
        }

        // The cast requires the application class to be MainApplication. The event label is the
        // tapped item's title read from its string resource.
        MainApplication application = (MainApplication) getContext().getApplicationContext();
        Tracker tracker = application.getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("\u62bd\u5c49\u83dc\u5355")
                .setAction("\u83dc\u5355\u9879\u70b9\u51fb").setLabel(getString(menuItem.getTitleResource()));
        tracker.send(builder.build());

        // The listener call and analytics hit run at once, and only the navigation waits 300 ms.
        // The getActivity null check drops the action if the fragment was detached during the
        // wait, because handleMenuAction needs the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                handleMenuAction(menuItem.getItemAction());
            }
        }, 300);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface still works, and only the notification in
        // onMenuItemClick is skipped.
        if (context instanceof OnMenuClickListener) {
            menuClickListener = (OnMenuClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field must be found before setupViews and registerEventBus run, because both
        // of them dereference these fields.
        View view = inflater.inflate(R.layout.fragment_user_header, container, false);
        userInfoContainer = view.findViewById(R.id.user_info_container);
        userNameContainer = view.findViewById(R.id.user_name_container);
        avatarImage = view.findViewById(R.id.avatar_image);
        arrowRight = view.findViewById(R.id.arrow_right);
        userMenu = view.findViewById(R.id.user_menu);
        userNameText = view.findViewById(R.id.user_name_text);
        hidText = view.findViewById(R.id.hid_text);
        loginButton = view.findViewById(R.id.login_button);

        setupViews();
        registerEventBus();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration is tied to onDestroy rather than to the view lifecycle. The isRegistered
        // check in registerEventBus keeps a recreated view from registering again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it passes the count into the adapter that backs the visible
     * grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFriendRequestEvent(FriendRequestCountEvent event) {
        if (menuAdapter != null) {
            menuAdapter.setFriendRequestCount(event.count);
        }
    }

    /**
     * Redraws the header from UserManager rather than from the event's contents, so the event
     * serves only as a signal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UserInfoUpdateEvent event) {
        updateUserInfo();
    }

    /**
     * Reloads the grid items. onCreateView must have run first, because that is where menuAdapter
     * is created.
     */
    public void refresh() {
        menuAdapter.reloadMenuItems();
    }

    /**
     * Implemented by the host context to learn of each menu tap before the delayed navigation
     * runs.
     */
    public interface OnMenuClickListener {
        void onMenuItemSelected(MenuItem menuItem);
    }
}
