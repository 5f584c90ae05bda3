/*
 * Shows the send arrow icon, tinted with the theme's on-accent colour. Its accessibility label is
 * in Persian or English depending on isPersian.
 */
package app.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun SendIconContent(isPersian: Boolean, colors: ExtendedColors) {
    Icon(
        Icons.AutoMirrored.Outlined.Send,
        contentDescription = if (isPersian) "ارسال" else "Send",
        tint = colors.buttonOnAccent
    )
}
