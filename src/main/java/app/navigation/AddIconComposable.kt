/*
 * Draws the outlined plus icon at a fixed 28 dp, with "Compose" as the text read out by
 * accessibility services.
 */
package app.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Add icon for the compose action. */
@Composable
fun AddIconComposable() {
    // There is no modifier parameter, so callers cannot resize the icon.
    Icon(
        imageVector = Icons.Outlined.Add,
        contentDescription = "Compose",
        modifier = Modifier.size(28.dp),
    )
}
