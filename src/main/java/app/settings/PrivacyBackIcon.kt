/*
 * Composable back-arrow content whose arrow flips in right-to-left layouts and takes the theme's
 * primary text color as tint.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

internal class PrivacyBackIcon(private val theme: ExtendedColors) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The content description is null, so accessibility services treat this arrow as
        // decorative.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = theme.textPrimary
        )
    }
}
