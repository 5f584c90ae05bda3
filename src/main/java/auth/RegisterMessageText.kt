/*
 * Shows the registration form's error message in the theme's error color with 12 dp top padding.
 * Unlike LoginMessageText, it does not fill the width.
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

class RegisterMessageText(
    private val colors: ExtendedColors,
    private val errorMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        // A null message shows as empty text. The AnimatedVisibilityScope argument is not used.
        Text(
            text = errorMessage.value ?: "",
            color = colors.error,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 12.dp)
        )
    }
}
