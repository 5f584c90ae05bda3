/*
 * Composable icon content that draws the auto-mirrored outlined back arrow, tinted with the
 * theme's primary text color.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

internal class BackArrowIcon(
    private val theme: ExtendedColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null content description marks the icon as decorative, so no label is announced.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = theme.textPrimary
        )
    }
}
