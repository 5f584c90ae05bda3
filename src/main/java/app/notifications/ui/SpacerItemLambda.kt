package app.notifications.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * List item that only adds 80dp of empty space.
 */
val SpacerItemLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}
