/*
 * Supplies a fixed 24dp vertical gap as a lazy-list item body; the item scope passed to invoke is
 * ignored, so one shared object serves every such item.
 */
package app.post.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 1-parameter lambda for item body */
internal object EngagementSpacerLambda : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(24.dp))
    }
}
