/*
 * Draws the outlined groups icon without a content description; it takes the on-accent button
 * color while selectedIndex holds 1 and the accent color for any other value.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.theme.ExtendedColors

@Composable
internal fun CreateConversationIcon(
    palette: ExtendedColors,
    selectedIndex: MutableIntState,
) {
    Icon(imageVector = Icons.Outlined.Groups,
        contentDescription = null,
        tint = if (selectedIndex.intValue == 1) palette.buttonOnAccent else palette.accent)
}
