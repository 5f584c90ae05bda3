/*
 * Draws an outlined campaign icon tinted from the shared tab state: the on-accent button colour
 * while tab index 2 is selected, and the accent colour for any other index.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.theme.ExtendedColors

@Composable
fun ConversationIconContent(colors: ExtendedColors, selectedTab: MutableIntState) {
    Icon(
        imageVector = Icons.Outlined.Campaign,
        contentDescription = null,
        tint = if (selectedTab.intValue == 2) colors.buttonOnAccent else colors.accent,
    )
}
