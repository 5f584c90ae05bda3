/*
 * Checks that a fresh app loads Persian, and that saving English changes both the stored language
 * and App's language code.
 */
package app.i18n;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import ir.tallarel.network.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {
    @Test
    public void persianUntilEnglishIsChosenThenTheAppFollows() {
        App app = ApplicationProvider.getApplicationContext();
        // Nothing has been saved yet, so this is the default.
        assertEquals(Language.FA, LanguageSettings.INSTANCE.loadLanguage(app));

        LanguageSettings.INSTANCE.saveLanguage(app, Language.EN);

        assertEquals(Language.EN, LanguageSettings.INSTANCE.loadLanguage(app));
        assertEquals("en", App.getInstance().getLanguage());
    }
}
