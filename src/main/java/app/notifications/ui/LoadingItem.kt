/*
 * Draws a full-width row, padded 16dp on every side, with a small circular progress indicator in
 * the accent color centered in it, for use as an item in a lazy list.
 */
package app.notifications.ui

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
fun LazyItemScope.LoadingItem(colors: ExtendedColors) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The 22dp size and 2dp stroke keep the spinner compact inside the padded row.
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = colors.accent,
            strokeWidth = 2.dp,
        )
    }
}
