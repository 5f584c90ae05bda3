package ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One row of a [SheetItemsContent] list: its [text], a vector [icon] or drawable [iconRes], whether
 * it is the [selected] one, and what a tap on it does.
 */
class AdapterObserver(
    val text: String,
    val icon: ImageVector? = null,
    val iconRes: Int? = null,
    val selected: Boolean = false,
    val onClick: () -> Unit,
)
