/*
 * Checks the English and Persian AppSettings sets: their texts, number formatting, member counts
 * and badge cap. It also checks that every accessor for the local and Persian sets returns one
 * shared instance.
 */
package app.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppSettingsTest {
    @Test
    public void theTwoSetsDifferByLanguage() {
        // LocaleInfo is a Kotlin top-level function, reached from Java through its LocaleInfoKt
        // file class.
        AppSettings en = LocaleInfoKt.LocaleInfo(Language.EN);
        AppSettings fa = LocaleInfoKt.LocaleInfo(Language.FA);
        assertFalse(en.isPersian());
        assertTrue(fa.isPersian());
        assertEquals("Cancel", en.getCancel());
        assertEquals("انصراف", fa.getCancel());
        assertEquals("پیام\u200Cهای جدید", fa.getNewMessages());
        assertEquals("New messages", en.getK3());
    }

    @Test
    public void numbersFollowTheLanguage() {
        AppSettings en = new AppSettings();
        AppSettings fa = TallarelLocale.INSTANCE.getFaStrings();
        assertEquals("1250", en.formatNumber(1250));
        // Persian formatting writes the same number in Persian digits.
        assertEquals("۱۲۵۰", fa.formatNumber(1250));
        assertEquals("1 member", en.memberCount(1, false));
        assertEquals("۳ مشترک", fa.memberCount(3, true));
        // A count of 150 is capped to "99+".
        assertEquals("99+", en.formatBadgeCount(150));
    }

    @Test
    public void everyNameReachesTheOneLocal() {
        // assertSame demands the identical object, not an equal copy.
        assertSame(TallarelLocale.INSTANCE.getLocalStrings(), StringsKt.getLocalStrings());
        assertSame(TallarelLocale.INSTANCE.getLocalStrings(), StringsKt.getLocalAppSettings());
        assertSame(TallarelLocale.INSTANCE.getFaStrings(), StringsKt.getFaStrings());
    }
}
