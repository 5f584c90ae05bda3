/*
 * Forwards every argument unchanged, in the same order, to PanelTab.
 */
package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun GifPanelWrapper(
    title: String,
    selected: Boolean,
    icon: @Composable () -> Unit,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    PanelTab(title, selected, icon, modifier, onClick)
}
