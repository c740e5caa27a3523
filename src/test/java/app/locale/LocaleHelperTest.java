/*
 * Checks how the language choice is resolved under Robolectric: with nothing saved it follows the
 * device locale set by the test's qualifiers, and a saved choice overrides that locale. Each test
 * reads the application context from RuntimeEnvironment.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    @Test
    @Config(qualifiers = "zh-rTW")
    public void withNothingPersistedTheDeviceLanguageIsSelected() {
        Context context = RuntimeEnvironment.getApplication();

        // The zh-rTW device locale is expected to read back as the code "zh_t".
        assertEquals("zh_t", LocaleHelper.getSelectedLanguage(context));
        assertTrue(LocaleHelper.isChineseSelected(context));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aPersistedChoiceWinsAndWrapsTheActivityContext() {
        Context context = RuntimeEnvironment.getApplication();
        // The device qualifier is zh-rCN, so every assertion below shows the saved "ko" overriding
        // the device locale.
        LocaleHelper.persistSelectedLanguage(context, "ko");

        assertEquals("ko", LocaleHelper.getSelectedLanguage(context));
        assertFalse(LocaleHelper.isChineseSelected(context));
        // The wrapped context's first configuration locale must report the language "ko", not the
        // device's Chinese.
        assertEquals("ko", LocaleHelper.wrap(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
