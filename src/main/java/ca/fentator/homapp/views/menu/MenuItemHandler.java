/*
 * Opens the screen that belongs to a home-screen menu entry, chosen by the entry's menu_type
 * string. openMenuItem is the public entry point and wraps dispatchMenuType, so any exception
 * raised while building or starting an Intent is printed rather than passed to the caller. Most
 * branches start one activity directly, and some first log an analytics event. Several branches
 * check UserManager's login state and send a logged-out user to LoginActivity instead. The given
 * context both builds and starts every Intent, and the camera branch also needs it to be an
 * Activity.
 */
package ca.fentator.homapp.views.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.CommercialPropertyListActivity;
import ca.fentator.homapp.activities.DevelopmentsActivity2;
import ca.fentator.homapp.activities.FAQListActivity;
import ca.fentator.homapp.activities.FragmentContainerActivity;
import ca.fentator.homapp.activities.HomeStayListActivity;
import ca.fentator.homapp.activities.HouseServiceListActivity;
import ca.fentator.homapp.activities.LandUseListActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.MortgageCalculatorActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.PropertyPriceChangeListActivity;
import ca.fentator.homapp.activities.RentCacheListingsActivity;
import ca.fentator.homapp.activities.RentCommercialListActivity;
import ca.fentator.homapp.activities.RentExponentActivity;
import ca.fentator.homapp.activities.RentListingsActivity;
import ca.fentator.homapp.activities.RentTypeListActivity;
import ca.fentator.homapp.activities.RepairMainActivity;
import ca.fentator.homapp.activities.ScanActivity;
import ca.fentator.homapp.activities.SchoolListingsActivity;
import ca.fentator.homapp.activities.TrendsActivity;
import ca.fentator.homapp.activities.WebViewActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.chat.ui.activity.ChatTransactionActivity;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.HomeMenuItem;
import ca.fentator.homapp.utils.AnalyticsTracker;

public class MenuItemHandler {

    /**
     * Never throws to the caller. A null item, a null menu_type (a switch on a null String
     * throws), or a non-Activity context in the scan branch ends in a printed stack trace and no
     * navigation.
     */
    public static void openMenuItem(Context context, HomeMenuItem item) {
        try {
            dispatchMenuType(context, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A menu_type that matches no case opens nothing and returns silently. The login-gated
     * branches (rental_create, watching, transcation_qa, repair_reservation) open LoginActivity
     * for a logged-out user, and nothing here reopens the target after login.
     */
    private static void dispatchMenuType(Context context, HomeMenuItem item) {
        switch (item.menu_type) {
            case "rental_short": {
                AnalyticsTracker.sendEvent("我要租房", "短租按钮");
                Intent intent = new Intent(context, RentListingsActivity.class);
                // The short and long rental branches open the same list screen and differ only in
                // the integer passed under rent_length_extra: 201 here, 200 in the next case.
                intent.putExtra("rent_length_extra", 201);
                context.startActivity(intent);
                break;
            }

            case "rental_long": {
                AnalyticsTracker.sendEvent("我要租房", "长租按钮");
                Intent intent = new Intent(context, RentListingsActivity.class);
                intent.putExtra("rent_length_extra", 200);
                context.startActivity(intent);
                break;
            }

            case "rental_create": {
                AnalyticsTracker.sendEvent("我要租房", "我要招租");
                if (UserManager.getInstance().isLoggedIn()) {
                    RentTypeListActivity.start(context, false);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            }

            case "rental_watching": {
                Intent intent = new Intent(context, RentCacheListingsActivity.class);
                // Opens the cached rental list with 143 under cache_type_extra. The watching
                // branch below also uses 143, but under a different key and on a different screen.
                intent.putExtra("cache_type_extra", 143);
                context.startActivity(intent);
                break;
            }

            case "schools":
                AnalyticsTracker.sendEvent("学区找房", "按钮点击");
                context.startActivity(new Intent(context, SchoolListingsActivity.class));
                break;

            case "developments":
                context.startActivity(new Intent(context, DevelopmentsActivity2.class));
                break;

            case "assignment": {
                // The fragment host shows the assignment list under fragment_extra 102.
                Intent intent = new Intent(context, FragmentContainerActivity.class);
                intent.putExtra("toolbar_title", item.menu_title);
                intent.putExtra("fragment_extra", 102);
                context.startActivity(intent);
                break;
            }

            case "price_index":
                context.startActivity(new Intent(context, TrendsActivity.class));
                break;

            case "faq":
                context.startActivity(new Intent(context, FAQListActivity.class));
                break;

            case "mortgage":
                AnalyticsTracker.sendEvent("房贷计算器", "按钮点击");
                context.startActivity(new Intent(context, MortgageCalculatorActivity.class));
                break;

            case "commercial_rental":
                AnalyticsTracker.sendEvent("我要租房", "商业出租");
                context.startActivity(new Intent(context, RentCommercialListActivity.class));
                break;

            case "commercial_invest":
                CommercialPropertyListActivity.start(context);
                break;

            case "most_viewed": {
                Intent intent = new Intent(context, PropertyListingsActivity.class);
                // most_viewed, open_house, watching and mls_listings all open
                // PropertyListingsActivity and are told apart only by listings_type_extra: 149,
                // 144, 143 and 142 respectively.
                intent.putExtra("listings_type_extra", 149);
                context.startActivity(intent);
                break;
            }

            case "price_change":
                PropertyPriceChangeListActivity.start(context);
                break;

            case "open_house": {
                Intent intent = new Intent(context, PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 144);
                context.startActivity(intent);
                break;
            }

            case "watching":
                if (UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, PropertyListingsActivity.class);
                    intent.putExtra("listings_type_extra", 143);
                    context.startActivity(intent);
                    // Clears the badge count on the in-memory item right after navigating, so code
                    // that reads this item later sees zero. A logged-out tap leaves the count
                    // untouched.
                    item.notification_count = 0;
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case "mls_listings": {
                Intent intent = new Intent(context, PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 142);
                context.startActivity(intent);
                break;
            }

            case "scan": {
                // When camera permission is missing, this call only requests it and does not open
                // the scanner, and nothing in this method opens the scanner once the result
                // arrives. The cast needs an Activity context; any other context throws, and
                // openMenuItem swallows the exception.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 105 is the camera permission request code
                    ActivityCompat.requestPermissions((Activity) context, new String[]{
                        Manifest.permission.CAMERA
                    }, 105);
                } else {
                    context.startActivity(new Intent(context, ScanActivity.class));
                }
                break;
            }

            case "homestay":
                AnalyticsTracker.sendEvent("我要租房", "寄宿家庭");
                context.startActivity(new Intent(context, HomeStayListActivity.class));
                break;

            case "house_service":
                // The entry's own menu_title serves both as the analytics label and as the
                // argument to HouseServiceListActivity.start, so entries with different titles can
                // share this branch.
                AnalyticsTracker.sendEvent("我是屋主", item.menu_title);
                HouseServiceListActivity.start(context, item.menu_title);
                break;

            case "rental_map":
                // Unlike the braced cases, this intent is declared at switch scope, so a case
                // added after this one cannot declare its own variable named intent unless it uses
                // braces. The fragment host receives a localized map title, 101 under
                // fragment_extra and rent_map_content as map_content_type.
                Intent intent = new Intent(context, FragmentContainerActivity.class);
                intent.putExtra("toolbar_title", context.getResources().getString(R.string.map_title));
                intent.putExtra("fragment_extra", 101);
                intent.putExtra("map_content_type", "rent_map_content");
                context.startActivity(intent);
                break;

            case "trends":
                // The URL comes from the menu data in item.menu_url, not from this code; only the
                // screen title is taken from resources.
                WebViewActivity.start(context, item.menu_url, context.getResources().getString(R.string.trends_text));
                break;

            case "repair_qa":
                AnalyticsTracker.sendEvent("我是屋主", "百科问答");
                ChatRepairGuideActivity.start(context);
                break;

            case "transcation_qa":
                if (UserManager.getInstance().isLoggedIn()) {
                    ChatTransactionActivity.start(context);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case "repair_reservation":
                if (UserManager.getInstance().isLoggedIn()) {
                    RepairMainActivity.start(context);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case "zoning_info":
                AnalyticsTracker.sendEvent("我是屋主", "土地用途查询");
                LandUseListActivity.start(context);
                break;

            case "rental_exponent":
                RentExponentActivity.start(context);
                break;
        }
    }
}
