/*
 * Shows a full-width row padded by 20 dp, with a small centred spinner in the theme's accent
 * colour, as an item inside a lazy list.
 */
package app.bookmarks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

/** Item de chargement affiché dans la liste. */
@Composable
fun LazyItemScope.LoadingItemContent(theme: ExtendedColors) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        // A 24 dp square with a 2 dp stroke keeps the indicator compact within the row.
        CircularProgressIndicator(
            modifier = Modifier.height(24.dp).width(24.dp),
            color = theme.accent,
            strokeWidth = 2.dp
        )
    }
}
