/*
 * Draws the automirrored outlined back arrow with no content description, tinted with the
 * textPrimary color of the given ExtendedColors.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class BackIconLambda(private val screen: ExtendedColors) {
  @Composable
  operator fun invoke() {
      Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = screen.textPrimary)
  }
}
