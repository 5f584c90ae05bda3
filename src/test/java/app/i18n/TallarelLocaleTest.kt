package app.i18n

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import app.i18n.TallarelLocale.applyTextDirection
import org.junit.Assert.assertEquals
import org.junit.Test

/** The direction a post's or a message's text is laid out in. */
class TallarelLocaleTest {
    @Test
    fun englishTextWithAnEmojiStaysLeftToRight() {
        assertEquals(TextDirection.Ltr, TextStyle().applyTextDirection("I love it \u2764\uFE0F", false).textDirection)
        assertEquals(TextDirection.Rtl, TextStyle().applyTextDirection("\u0633\u0644\u0627\u0645 \u2764\uFE0F", false).textDirection)
    }
}
