/*
 * Passes the pager state and three action callbacks straight through to MediaViewerContent.
 */
package ui.components

import androidx.compose.runtime.Composable

@Composable
fun ActionRow(
    pagerState: MediaViewerRequest,
    onRegeneratePost: () -> Unit,
    onRegenerateImg1: () -> Unit,
    onPublishPost: () -> Unit,
) {
    // Positional arguments must follow MediaViewerContent's parameter order.
    MediaViewerContent(pagerState, onRegeneratePost, onRegenerateImg1, onPublishPost)
}
