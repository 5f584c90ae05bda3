/*
 * Draws the auto-mirrored outlined back arrow for this screen, tinted with the theme's primary
 * text colour and given no content description.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class GroupPermissionsNavIcon(private val owner: ExtendedColors) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = owner.textPrimary)
    }
}
