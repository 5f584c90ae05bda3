/*
 * A composable wrapper that passes all its arguments unchanged and in order to settingsSwitchRow.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
private fun ImageIconContent(
    text: String,
    contentDescription: String,
    tint: Int?,
    icon: ImageVector,
    enabled: Boolean,
    onClick: (Boolean) -> Unit
) {
    settingsSwitchRow(text, contentDescription, tint, icon, enabled, onClick)
}
