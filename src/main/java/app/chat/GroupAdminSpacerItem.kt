/*
 * Adds a fixed 32 dp vertical gap as one item in a lazy list; invoking the object renders it.
 */
package app.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object GroupAdminSpacerItem {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(32.dp))
    }
}
