/*
 * Draws a white, 16 dp outlined close icon with the accessibility label "Remove"; as a stateless
 * singleton it can be reused by any caller inside composition.
 */
package app.compose.post

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object RemoveIconLambda{
    @Composable
    fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Remove",
            modifier = Modifier.size(16.dp),
            tint = Color.White
        )
    }
}
