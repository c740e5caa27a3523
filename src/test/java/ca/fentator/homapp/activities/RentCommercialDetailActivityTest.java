/*
 * Checks that the commercial rental detail screen shows a property passed as a serializable extra
 * and enables a contact button only for the details it has.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentCommercialProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentCommercialDetailActivityTest {

    @Test
    public void showsTheHandedOverRentalAndOffersOnlyTheContactsItHas() {
        // Only a phone number is set and no email, so the call button should be enabled and the
        // email one disabled.
        RentCommercialProperty property = new RentCommercialProperty();
        property.title = "Richmond office space";
        property.list_price = 5000;
        property.floor_area_total = 1600;
        property.commercial_type = "Office";
        property.contact_phone = "6045554001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentCommercialDetailActivity.class)
                .putExtra("rent_commercial_property", property);
        RentCommercialDetailActivity activity = Robolectric.buildActivity(RentCommercialDetailActivity.class, intent).setup().get();

        assertEquals("Richmond office space", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // A list_price of 5000 must appear with a grouping separator, as "5,000".
        assertTrue(((TextView) activity.findViewById(R.id.price_text)).getText().toString().contains("5,000"));
        assertTrue(activity.findViewById(R.id.call_button).isEnabled());
        assertEquals(false, activity.findViewById(R.id.email_button).isEnabled());
    }
}
