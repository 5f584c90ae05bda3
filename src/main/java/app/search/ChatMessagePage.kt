package app.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The trailing item of the explore lists: 80dp of empty space under the last row. */
object ChatMessagePage : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(80.dp))
    }
}
