/*
 * Draws the input field's placeholder text whenever there is no error message, then places the
 * field's own content centred across the full width. The placeholder wording depends on isPersian,
 * isCompactMode and settings.
 */
package app.assistant

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.i18n.applyTextDirection
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.typography

@Composable
fun EmptyInputHint(
    isPersian: Boolean,
    isCompactMode: Boolean,
    settings: AppSettings,
    colors: ExtendedColors,
    errorMessage: MutableState<String>,
    inner: @Composable () -> Unit
) {
    // An empty error string is the only case in which the hint is drawn. Any non-empty error hides
    // it while the field content stays visible.
    if (errorMessage.value.isEmpty()) {
        val placeholderText = if (isPersian) {
            if (isCompactMode) "پیام برای پشتیبانی" else "Message to support"
        } else {
            if (settings.isPersian) "پیام" else "Message"
        }
        Text(
            placeholderText,
            style = applyTextDirection(typography.bodyLarge, "", isCompactMode),
            color = colors.textSecondary,
            modifier = Modifier.fillMaxWidth()
        )
    }

    // The inner content is drawn on every call, whether or not the placeholder is present.
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth()) {
        inner()
    }
}
