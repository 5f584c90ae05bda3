/*
 * Composable back-arrow icon, auto-mirrored for right-to-left layouts and tinted with the theme's
 * primary text color.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class ChangePasswordBackIcon(private val theme: ExtendedColors) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // With a null content description, Compose treats the icon as decorative and gives it no
        // accessibility label.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = theme.textPrimary
        )
    }
}
