/*
 * Callable composable wrapper: invoking it renders EngagementListScreen with the stored comment
 * id, label and callbacks.
 */
package app.post.ui

import androidx.compose.runtime.Composable

private class CommentItemContent(
    private val commentId: Long,
    private val label: String,
    private val onClick: () -> Unit,
    private val onLike: (Long) -> Unit,
    private val onReply: (String) -> Unit,
    private val onDelete: (Long) -> Unit,
    private val onReport: (String) -> Unit
) {

    @Composable
    operator fun invoke() {
        // Arguments are passed by position in constructor order, so reordering the constructor
        // changes what the screen receives.
        EngagementListScreen(commentId, label, onClick, onLike, onReply, onDelete, onReport)
    }
}
