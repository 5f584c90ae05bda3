/*
 * Picks the note's language from LocalAppSettings: a Persian sentence when isPersian, English
 * otherwise. The text is drawn full width and centred, in the theme's secondary text colour and
 * small body style, so it sits as a muted line beneath the form.
 */
package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.i18n.LocalAppSettings
import app.theme.TallarelThemeTokens

/** The small centred note under the sign-in form: signing in means accepting the terms. */
@Composable
fun FooterNote() {
    Text(
        if (LocalAppSettings.current.isPersian) "با ورود، قوانین و حریم خصوصی تالارل را می‌پذیرید."
        else "By signing in you accept Tallarel's terms and privacy policy.",
        modifier = Modifier.fillMaxWidth(),
        color = TallarelThemeTokens.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall
    )
}
