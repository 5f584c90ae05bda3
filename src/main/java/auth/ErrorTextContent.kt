/*
 * Shows the current error message from a shared state holder as padded, error-coloured body text
 * inside an animated visibility scope.
 */
package auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
fun AnimatedVisibilityScope.ErrorTextContent(colors: ExtendedColors, message: MutableState<String?>) {
    // orEmpty turns a null message into empty text, so the composable still draws after the state
    // has been cleared.
    Text(
        text = message.value.orEmpty(),
        color = colors.error,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(top = 12.dp)
    )
}
