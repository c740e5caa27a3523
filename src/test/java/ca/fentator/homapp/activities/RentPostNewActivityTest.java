/*
 * Exercises the new-post screen, whose form pages are fragments inside a custom view pager. One
 * test makes the device report no vibrator and checks that a long press still exposes a photo
 * tile's delete control. The other logs in and writes the rent_request_2 preference before opening
 * the screen. It then fills the summary, residential info and contact pages in turn and publishes.
 * Finally it polls the server until the titled post appears with the chosen room counts and one
 * photo.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.SystemPrefs;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.RentPostContactFragment;
import ca.fentator.homapp.fragments.RentPostResidentialInfoFragment;
import ca.fentator.homapp.fragments.RentPostSummaryFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.requests.RentHandleMyPostRequest;
import ca.fentator.homapp.views.BuildingLayoutSelectView;
import ca.fentator.homapp.views.adapters.PhotoGridAdapter;
import ca.fentator.homapp.views.widgets.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RentPostNewActivityTest {

    /**
     * Returns the first attached fragment of the given class from the activity's fragment manager.
     * When none matches it throws AssertionError naming the class instead of returning null.
     */
    private static <T extends Fragment> T page(RentPostNewActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Writes into an EditText found in the fragment's view; the page must already have a view.
     */
    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    @Test
    public void aLongPressLetsAPhotoBeDeletedOnADeviceWithoutAVibrator() throws Exception {
        // Robolectric's vibrator shadow is told there is no vibrator before the activity is built,
        // so the screen sees such a device from the start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).setHasVibrator(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentPostNewActivity.class).putExtra("rent_type", 2);
        RentPostNewActivity activity = Robolectric.buildActivity(RentPostNewActivity.class, intent).setup().get();
        RentPostSummaryFragment summary = AppStart.runUntil(() -> page(activity, RentPostSummaryFragment.class));
        RecyclerView grid = summary.getView().findViewById(R.id.grid_photo);
        File photo = File.createTempFile("rent", ".png");
        ((PhotoGridAdapter) grid.getAdapter()).addPhoto(photo.getPath());
        // Once the photo is added the grid lays out two children. Child 0 is long-pressed, and
        // after the delete the adapter count is expected to drop from two to one.
        AppStart.runUntil(() -> grid.getChildCount() == 2 ? grid : null).getChildAt(0).performLongClick();
        // isShown is true only when the delete icon and all its parents are visible, so the wait
        // covers the long press taking effect.
        AppStart.runUntil(() -> grid.getChildAt(0).findViewById(R.id.iv_delete).isShown() ? grid : null)
                .getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aResidentialRentalIsPostedThroughTheFormPages() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().saveUserResponse(ApiManager.getInstance().getUserService()
                .login(new User.LoginRequest("alice@mail.example", "alice123")).execute().body());
        // The preference is written before the activity is created so its stored value is the same
        // on each run.
        SystemPrefs.putString2(RuntimeEnvironment.getApplication(), "rent_request_2", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentPostNewActivity.class).putExtra("rent_type", 2);
        RentPostNewActivity activity = Robolectric.buildActivity(RentPostNewActivity.class, intent).setup().get();
        CustomViewPager pager = activity.findViewById(R.id.viewpager);

        RentPostSummaryFragment summary = AppStart.runUntil(() -> page(activity, RentPostSummaryFragment.class));
        File photo = File.createTempFile("rent", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ((PhotoGridAdapter) ((RecyclerView) summary.getView().findViewById(R.id.grid_photo)).getAdapter()).addPhoto(photo.getPath());
        type(summary, R.id.post_title_text, "Two-bed garden suite");
        type(summary, R.id.description_text, "Quiet street, close to the skytrain.");
        // Next on the summary page is expected to move the pager to index 1, the residential info
        // page.
        activity.findViewById(R.id.next_text).performClick();
        assertEquals(1, pager.getCurrentItem());

        RentPostResidentialInfoFragment info = page(activity, RentPostResidentialInfoFragment.class);
        type(info, R.id.city_text, "Vancouver");
        type(info, R.id.address_text, "12 Elm Street");
        type(info, R.id.property_type_text, "House");
        type(info, R.id.rental_type_text, "Property");
        type(info, R.id.rental_length_text, "L");
        type(info, R.id.price_text, "2300");
        BuildingLayoutSelectView layout = info.getView().findViewById(R.id.layout_select_view);
        // Room counts are set through the layout selector's value setters rather than typed; the
        // server later reports them as 2 bedrooms and 1 bathroom.
        layout.setBedByValue("2");
        layout.setBathByValue("1");
        activity.findViewById(R.id.next_text).performClick();
        // The optional details page is skipped.
        assertEquals(3, pager.getCurrentItem());

        // The contact page is where Publish is pressed after the name and phone are typed.
        RentPostContactFragment contact = page(activity, RentPostContactFragment.class);
        type(contact, R.id.contact_name_text, "Alice");
        type(contact, R.id.contact_phone_text, "6045550101");
        activity.findViewById(R.id.publish_text).performClick();

        // Polls the user's posts on the server until one carries the typed title. The IOException
        // is rethrown unchecked from inside the lambda.
        RentProperty posted = AppStart.runUntil(() -> {
            try {
                for (RentProperty p : ApiManager.getInstance().getRentalService().handleMyPost(UserManager.getInstance().getToken(),
                        new RentHandleMyPostRequest("1", "", "rental", "list")).execute().body().properties) {
                    if ("Two-bed garden suite".equals(p.title)) {
                        return p;
                    }
                }
                return null;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(2, posted.bedrooms);
        assertEquals(1, posted.bathrooms);
        // One album entry matches the single photo added on the summary page.
        assertEquals(1, posted.album_array.size());
    }
}
