/*
 * Draws a bold title clipped to one line, using the app font family both directly and inside the
 * labelLarge text style.
 */
package app.notifications.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.theme.fontFamily

/**
 * Bold single-line title in the app font.
 */
@Composable
fun TitleText(title: String) {
    // Read once so both uses get the same family.
    val family = fontFamily
    Text(
        text = title,
        fontWeight = FontWeight.Bold,
        fontFamily = family,
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge.copy(fontFamily = family)
    )
}
