/*
 * Renders a lazy-list row with a small spinner centered across the full width, colored with the
 * theme accent.
 */
package app.post.ui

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

private class LoadingItemContent(private val colors: ExtendedColors) { @Composable
    /**
     * Because this is an extension on LazyItemScope, it can only be called from inside a lazy list
     * item block.
     */
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The spinner is 24 dp with a 2 dp stroke, and the box adds 20 dp of padding on every
            // side.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp,
                color = colors.accent,
            )
        }
}
}
