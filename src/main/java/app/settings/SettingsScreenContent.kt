/*
 * Composable body of a settings dialog: a bold title, a 12 dp gap, two full-width clickable rows
 * and a dismiss button, with texts read from settingsState and colors from theme at each
 * composition. Both rows hand their clicks to a ProfileActionHandler that shares the same context
 * and pendingState but differs by index, 3 or 4, while the button only sets pendingState to false.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing
import app.profile.edit.ProfileActionHandler
import app.compose.post.TextButtonContent

class SettingsScreenContent(
    private val context: Context,
    private val pendingState: MutableState<Boolean>,
    private val settingsState: AppSettings,
    private val theme: ExtendedColors
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The outer padding comes from Spacing.spacingLg, and the children stack from the top.
        Column(
            modifier = Modifier.padding(Spacing.spacingLg),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = settingsState.title,
                style = MaterialTheme.typography.titleLarge,
                color = theme.textPrimary,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            // Vertical padding comes after clickable, so the 12 dp band above and below the text
            // is still part of the touch target. The handler is created anew on each
            // recomposition.
            Text(
                text = settingsState.firstItem,
                style = MaterialTheme.typography.bodyLarge,
                color = theme.textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = ProfileActionHandler(context, pendingState, 3))
                    .padding(vertical = 12.dp)
            )
            // Same layout as the first row; only the text and handler index 4 differ.
            Text(
                text = settingsState.secondItem,
                style = MaterialTheme.typography.bodyLarge,
                color = theme.textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = ProfileActionHandler(context, pendingState, 4))
                    .padding(vertical = 12.dp)
            )
            // Dismisses the dialog without choosing an option
            val onDismiss = remember { { pendingState.value = false } }
            // TextButtonContent with index 1 draws the label and receives the button's RowScope as
            // its argument.
            TextButton(
                onClick = onDismiss,
                // Invoked in a lambda: passed itself as the content, the class lacks the erased invoke
                // that TextButton calls (the Compose compiler emits none for it).
                content = { TextButtonContent(settingsState, theme, 1)(this) }
            )
        }
    }
}
