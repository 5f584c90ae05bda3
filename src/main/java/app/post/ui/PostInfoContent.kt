package app.post.ui

import androidx.compose.runtime.Composable

@Composable
private fun postInfoContent(
    displayHandle: String,
    displayName: String,
    avatarPictureUrl: String,
    avatarCacheKey: String,
    previewText: String,
    likeCount: Int,
    replyCount: Int,
    repostCount: Int,
    style: ColorTheme,
    demoCaption: String,
) {
    // Every value passes unchanged to storyCard, so layout and formatting changes
    // belong there.
    storyCard(displayHandle, displayName, avatarPictureUrl, avatarCacheKey, previewText, likeCount, replyCount, repostCount, style, demoCaption)
}
