/*
 * Draws the footer row the messages list shows while its next page loads: a small spinner centered
 * in a full-width padded box, tinted with the current theme's accent color.
 */
package app.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/** Last row of the messages list while [viewModel] loads the next page: a small spinner. */
@Composable
fun LoadMoreItem(viewModel: MessagesViewModel) {
    val colors = LocalAppColors.current
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        // The fixed 24dp size and 2dp stroke keep the spinner the height of a compact list row
        // rather than a full-screen loader.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = colors.accent, strokeWidth = 2.dp)
    }
}
