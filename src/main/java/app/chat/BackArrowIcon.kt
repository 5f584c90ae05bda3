package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

/**
 * The arrow mirrors in right-to-left layouts. It has no content description, so any label must
 * come from the enclosing control.
 */
@Composable
fun BackArrowIcon(theme: ExtendedColors) {
    Icon(
        Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null,
        tint = theme.textPrimary,
    )
}
