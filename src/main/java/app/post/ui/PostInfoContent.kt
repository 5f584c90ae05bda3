package app.post.ui

import androidx.compose.runtime.Composable

@Composable
private fun postInfoContent(
    displayHandle: String,
    displayName: String,
    avatarPictureUrl: String?,
    avatarCacheKey: String,
    previewText: String,
    likeCount: Int,
    replyCount: Int,
    repostCount: Int,
    style: StoryStyle,
    demoCaption: String,
) {
    // Every value passes unchanged to StoryPreview.storyCard, so layout and formatting changes
    // belong there.
    StoryPreview.storyCard(
        displayHandle = displayHandle,
        displayName = displayName,
        avatarPictureUrl = avatarPictureUrl,
        avatarCacheKey = avatarCacheKey,
        previewText = previewText,
        likeCount = likeCount,
        replyCount = replyCount,
        repostCount = repostCount,
        style = style,
        demoCaption = demoCaption,
    )
}
