/*
 * Draws the outlined search icon tinted with the theme's disabled color; the null content
 * description marks it as decorative for accessibility.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class SearchIconLambda(
  private val theme: ExtendedColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.Search, null, tint = theme.disabled)
    }
}
