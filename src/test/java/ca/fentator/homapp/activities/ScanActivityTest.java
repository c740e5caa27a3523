/*
 * Drives the scan screen's result handler directly with decoded QR texts and checks where each one
 * leads. A text with an mls= value starts the listing detail with that number and finishes the
 * scanner. A realtor_id= text starts the realtor's listings. Any other text starts nothing and
 * leaves the scanner open. Each test builds a fresh activity through Robolectric and reads the
 * started intent from its shadow.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera decodes nothing here: each test hands the scanner's result handler a decoded text. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Builds a zxing Result that carries only the text and the QR_CODE format, with null raw bytes
     * and result points.
     */
    private static Result decoded(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void anMlsCodeOpensThatListing() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.handleResult(decoded("listings.example/mls=R2804000"));

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The value after mls= becomes the extra, so listings.example/mls=R2804000 passes
        // R2804000.
        assertEquals("R2804000", detail.getStringExtra(PropertyDetailActivity.MLS_NUMBER_EXTRA_KEY));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRealtorCodeOpensTheRealtorsListings() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.handleResult(decoded("listings.example/realtor_id=RT001"));

        Intent listings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyListingsActivity.class.getName(), listings.getComponent().getClassName());
        assertEquals(PropertyListingsActivity.TYPE_REALTOR, listings.getIntExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, 0));
        assertEquals("RT001", listings.getStringExtra(PropertyListingsActivity.EXTRA_REALTOR_IDS));
    }

    @Test
    public void otherTextIsIgnoredAndTheScannerStaysOpen() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.handleResult(decoded("hello"));

        // getNextStartedActivity returns null when nothing was started, so null here means the
        // text opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
