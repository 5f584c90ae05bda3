package app.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A message row placed by physical side, whatever the layout direction: an outgoing bubble
 * ([isOutgoing]) at the right, an incoming one at the left.
 */
@Composable
fun PhysicalBubbleRow(isOutgoing: Boolean, modifier: Modifier, content: @Composable () -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = if (isOutgoing) Arrangement.Absolute.Right else Arrangement.Absolute.Left,
    ) {
        content()
    }
}
