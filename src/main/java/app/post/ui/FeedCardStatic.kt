package app.post.ui

import androidx.compose.runtime.Composable
import app.model.Post
import ui.components.TallarelDivider
import ui.components.postCard

/** A feed row: the post card and the divider under it. */
@Composable
fun FeedCardStatic(
    post: Post,
    onClick: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onMoreClick: (Post) -> Unit,
    onOpenLink: (String) -> Unit,
    onReply: ((Post) -> Unit)? = null,
    onShare: ((Post) -> Unit)? = null,
) {
    postCard(
        item = post,
        onClick = onClick,
        onOpenProfile = onOpenProfile,
        onOpenLink = onOpenLink,
        onMoreClick = onMoreClick,
        onReply = onReply,
        onShare = onShare,
    )
    TallarelDivider()
}
