/*
 * Draws the outlined back arrow as a composable lambda, tinted with the theme's primary text
 * color.
 */
package auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class BackArrowIcon(
    private val colors: ExtendedColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The auto-mirrored vector flips for right-to-left layouts. Its null content description
        // gives accessibility services no label.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = colors.textPrimary
        )
    }
}
