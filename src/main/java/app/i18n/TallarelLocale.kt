package app.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection

/**
 * Main locale object that provides access to translations throughout the app.
 */
object TallarelLocale {
    val enStrings: LocaleInfo by lazy { LocaleInfo(Language.EN) }
    val faStrings: LocaleInfo by lazy { LocaleInfo(Language.FA) }

    /**
     * Persian strings are the default for lookups made outside ProvideLocale.
     */
    private val LocalStrings = staticCompositionLocalOf<LocaleInfo> {
        faStrings
    }

    @Composable
    fun ProvideLocale(content: @Composable () -> Unit) {
        val strings = if (LanguageSettings.getCurrentLanguage() == Language.FA) {
            faStrings
        } else {
            enStrings
        }

        // Because the local is static, a language change recomposes all of content, not only the
        // readers.
        CompositionLocalProvider(LocalStrings provides strings, content = content)
    }

    fun getLanguage(): Language = LanguageSettings.getCurrentLanguage()

    fun getLocalStrings(): ProvidableCompositionLocal<LocaleInfo> = LocalStrings

    /** Format number for badges (capped at 99+): English digits or Persian digits (۰–۹). */
    fun formatBadgeCount(count: Int, isPersian: Boolean): String {
        // For example, 150 becomes "99+".
        if (count > 99) return if (isPersian) formatPersian(99) + "+" else "99+"
        return if (isPersian) formatPersian(count) else count.toString()
    }

    private fun formatPersian(n: Int): String =
        n.toString().map { c -> if (c in '0'..'9') "۰۱۲۳۴۵۶۷۸۹"[c - '0'] else c }.joinToString("")

    /**
     * Applies text direction (RTL/LTR) based on the content of the text.
     * If the text contains right-to-left characters, it is RTL regardless of
     * the app language; empty text is RTL only when [isDefaultRtl] is set.
     */
    fun TextStyle.applyTextDirection(
        text: String,
        isDefaultRtl: Boolean
    ): TextStyle {
        val hasRtlChars = text.any { it.isRtlText() }
        // One RTL character makes the whole text RTL; isDefaultRtl only applies to empty text, so
        // whitespace-only text is LTR.
        val isRtl = hasRtlChars || (text.isEmpty() && isDefaultRtl)
        
        val textDirection = if (isRtl) TextDirection.Rtl else TextDirection.Ltr
        val textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
        
        return copy(
            textAlign = textAlign,
            textDirection = textDirection
        )
    }
    
    private fun Char.isRtlText(): Boolean {
        return this in '\u0590'..'\u08FF' || // Arabic, Hebrew, etc.
               this in '\uFB1D'..'\uFDFF' || // Hebrew and Arabic presentation forms
               this in '\uFE70'..'\uFEFC'    // Arabic presentation forms
    }
}
