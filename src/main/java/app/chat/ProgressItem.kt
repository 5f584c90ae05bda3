/*
 * Shows a small accent-colored spinner, centered across the full width of a lazy list row, as a
 * loading row.
 */
package app.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
internal fun LazyItemScope.ProgressItem(
    palette: ExtendedColors,
) {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        // At 22dp with a 2dp stroke the spinner stays compact, and the Box's 8dp vertical padding
        // makes the row 38dp tall.
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = palette.accent, strokeWidth = 2.dp)
    }
}
