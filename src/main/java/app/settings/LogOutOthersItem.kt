/*
 * Renders one list item: a full-width, error-colored, semibold text row for logging out the other
 * devices, followed by a divider.
 */
package app.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import app.theme.Spacing
import app.theme.fontFamily
import ui.components.TallarelDivider

@Composable
private fun LazyItemScope.LogOutOthersItem(isPersian: Boolean, theme: ExtendedColors, confirmState: MutableState<Boolean>) {
    // A click only sets confirmState to true, so the logout itself is left to whatever reads that
    // state. The click lambda is remembered without keys, so it keeps the confirmState from the
    // first composition.
    Text(
        text = if (isPersian) "خروج از همه\u0654 دستگاه\u200cهای دیگر" else "Log out all other devices",
        modifier = Modifier.fillMaxWidth().clickable(onClick = remember { { confirmState.value = true } })
            .padding(horizontal = Spacing.spacingLg, vertical = 14.dp),
        color = theme.error,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
    )
    // The divider sits inside the same item, below the text, and separates this row from the next
    // one.
    TallarelDivider()
}
