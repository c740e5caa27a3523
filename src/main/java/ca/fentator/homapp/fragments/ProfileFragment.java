/*
 * Shows a vertical menu from MenuAdapter2 and turns item clicks into navigation. A click first
 * notifies the host if it implements ProfileFragmentListener, then passes the item's title to the
 * application's tracker. After 300 ms it dispatches the item's action code to handleMenuAction,
 * which opens the matching screen. refresh lets the host reload the menu once the view exists.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.AppFragment;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.InterestsActivity;
import ca.fentator.homapp.activities.ListingsCompareActivity;
import ca.fentator.homapp.activities.MetroAreaListActivity;
import ca.fentator.homapp.activities.MortgageCalculatorActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.SavedFiltersActivity;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.MenuItem;
import ca.fentator.homapp.views.adapters.MenuAdapter2;

import com.google.android.gms.analytics.HitBuilders;

public class ProfileFragment extends AppFragment
        implements MenuAdapter2.OnMenuItemClickListener {

    public interface ProfileFragmentListener {
        void onMenuItemSelected(MenuItem item);
    }

    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null, and
     * clicks are still tracked and still navigate.
     */
    private ProfileFragmentListener listener;
    private MenuAdapter2 menuAdapter;

    /**
     * Unlisted action codes do nothing. Code 11 is started from the activity with request code
     * 9002, so the result is delivered to the activity rather than to this fragment.
     */
    private void handleMenuAction(int itemAction) {
        switch (itemAction) {
            case 11:
                Intent intent = new Intent(getActivity(), InterestsActivity.class);
                intent.putExtra("user_registered_extra", true);
                getActivity().startActivityForResult(intent, 9002);
                break;
            case 10:
                // Code 10 needs a logged-in user; otherwise it shows a toast and opens nothing.
                // Codes 10 and 25 open the same screen and differ only in their
                // listings_type_extra value.
                if (UserManager.getInstance().isLoggedIn()) {
                    Intent i = new Intent(getActivity(), PropertyListingsActivity.class);
                    i.putExtra("listings_type_extra", 143);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(),
                                   R.string.error_not_logged_in_bookmarks_text,
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case 25:
                Intent i = new Intent(getActivity(), PropertyListingsActivity.class);
                i.putExtra("listings_type_extra", 146);
                startActivity(i);
                break;
            case 26:
                Intent o = new Intent(getActivity(), ListingsCompareActivity.class);
                // Code 26 starts through the activity so that overridePendingTransition can apply
                // the custom enter and exit animations.
                getActivity().startActivity(o);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case 32:
                MetroAreaListActivity.start(getActivity(), false);
                break;
            case 24:
                startActivity(new Intent(getActivity(), SavedFiltersActivity.class));
                break;
            case 12:
                startActivity(new Intent(getActivity(), MortgageCalculatorActivity.class));
                break;
            default:
                // ignore
        }
    }

    /*
     * Public methods
     */
    public void refresh() {
        // menuAdapter is created in onCreateView, so this must not be called before the view
        // exists.
        menuAdapter.refresh();
    }

    /*
     * Overrides
     */
    @Override
    public void onMenuItemClick(final MenuItem item) {
        if (listener != null) {
            listener.onMenuItemSelected(item);
        }
        // Google Analytics
        ((MainApplication) getContext().getApplicationContext()).getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("抽屉菜单")
                        .setAction("菜单项点击")
                        .setLabel(getString(item.getTitleResource()))
                        .build());
        // The Handler binds to the calling thread's looper, so the action runs on that thread 300
        // ms after the listener and tracking calls have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                handleMenuAction(item.getItemAction());
            }
        }, 300L);
    }

    /*
     * Lifecycle Methods
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileFragmentListener) {
            listener = (ProfileFragmentListener) context;
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        RecyclerView menuList = (RecyclerView) view.findViewById(R.id.user_menu);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        menuList.setLayoutManager(linearLayoutManager);
        menuList.setNestedScrollingEnabled(false);

        menuAdapter = new MenuAdapter2(getActivity());
        menuAdapter.setOnMenuItemClickListener(this);

        menuList.setAdapter(menuAdapter);
        return view;
    }
}
