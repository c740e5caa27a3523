/*
 * Checks that keys never written read back as their defaults: an empty string and false.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemPrefsTest {

    @Test
    public void unsetKeysReadAsEmptyAndFalse() {
        Context context = RuntimeEnvironment.getApplication();

        // An unset string key reads as "" rather than null.
        assertEquals("", SystemPrefs.getString2(context, "repair_user_id"));
        assertFalse(SystemPrefs.getBoolean2(context, "KEY_HAS_AGREE_PRIVACY"));
    }
}
