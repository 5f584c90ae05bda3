/*
 * Draws an 18dp outlined share icon, tinted with the theme's primary text color and labelled with
 * the localized share string for accessibility.
 */
package app.profile.edit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors

class ShareIconContent(
    private val strings: AppSettings,
    private val colors: ExtendedColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The contentDescription lets screen readers announce the icon.
        Icon(
            imageVector = Icons.Outlined.IosShare,
            contentDescription = strings.share,
            modifier = Modifier.size(18.dp),
            tint = colors.textPrimary
        )
    }
}
