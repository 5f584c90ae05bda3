package app.post.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.model.Post
import ui.components.PostShareSheet
import ui.components.TallarelDivider
import ui.components.postCard

/** A feed row: the post card and the divider under it. Without [onShare], share opens the post page's share sheet. */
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
    // The post whose share button was tapped; its share sheet shows while it is set.
    val sharing = remember { mutableStateOf<Post?>(null) }
    postCard(
        item = post,
        onClick = onClick,
        onOpenProfile = onOpenProfile,
        onOpenLink = onOpenLink,
        onMoreClick = onMoreClick,
        onReply = onReply,
        onShare = onShare ?: { sharing.value = it },
    )
    sharing.value?.let { shared ->
        PostShareSheet(link = "https://social.example/post/${shared.id}", onDismiss = { sharing.value = null })
    }
    TallarelDivider()
}
