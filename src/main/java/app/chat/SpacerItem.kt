/*
 * Adds a fixed 24 dp tall spacer as a lazy list item; invoke extends LazyItemScope, so it is only
 * callable inside an item block.
 */
package app.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SpacerItem {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(24.dp))
    }
}
