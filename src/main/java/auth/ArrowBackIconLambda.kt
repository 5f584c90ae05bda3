/*
 * Renders the auto-mirrored outlined back arrow, tinted with the theme's primary text color and
 * with no content description, whenever an instance is invoked inside a composition.
 */
package auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

internal class ArrowBackIconLambda(
    private val colors: ExtendedColors,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = colors.textPrimary,
        )
    }
}
