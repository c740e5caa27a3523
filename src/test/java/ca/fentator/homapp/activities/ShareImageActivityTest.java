package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Test
    public void thePosterShowsTheListingAndAsksForStorageBeforeSharing() throws Exception {
        AppStart.startBackend();
        Property property = ApiManager.getInstance().getPropertiesService()
                .getPropertyDetailByMls("en", "R2804000").execute().body().properties.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("property", property);
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();

        assertEquals("Vancouver · Kitsilano", ((TextView) activity.findViewById(R.id.property_title)).getText().toString());
        assertEquals("$2,610,000", ((TextView) activity.findViewById(R.id.price_text)).getText().toString());
        assertEquals("MLS® number: R2804000", ((TextView) activity.findViewById(R.id.mls_text)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_code)).getDrawable());

        activity.findViewById(R.id.share_button).performClick();
        assertEquals(activity.getString(R.string.no_write_external_storage_permission), ShadowToast.getTextOfLatestToast());
    }
}
