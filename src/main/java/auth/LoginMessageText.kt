/*
 * Shows the login form's current error message in the theme's error color and body typography. The
 * text spans the full width, with 12 dp above it. The AnimatedVisibilityScope argument is unused,
 * which lets this serve as content for an animated visibility block.
 */
package auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

class LoginMessageText(
    private val colors: ExtendedColors,
    private val errorMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        // A null message renders as empty text, so the Text stays in the layout rather than being
        // removed.
        Text(
            text = errorMessage.value ?: "",
            color = colors.error,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
        )
    }
}
