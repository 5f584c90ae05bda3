package ui.components

import androidx.compose.runtime.Composable

private class ListRecomposeUpdate(
    private val items: List<String>,
    private val selected: Int,
    private val onClick: () -> Unit,
    private val onSelect: (Int) -> Unit
) {

    @Composable
    operator fun invoke() {
        // selected becomes the starting index into items, and onSelect is forwarded as the
        // page-change callback.
        GalleryViewer(
            pages = items,
            initialIndex = selected,
            onClick = onClick,
            onPageSelected = onSelect
        )
    }
}
