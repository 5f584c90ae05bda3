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
        // selected becomes the starting page of items; onSelect gets the page to download.
        GalleryViewer(
            images = items,
            initialPage = selected,
            onBack = onClick,
            onDownload = onSelect
        )
    }
}
