package app.post.ui

import androidx.compose.runtime.Composable

/**
 * Adapts stored values to postStoryPreview. Field names differ from the parameters they fill:
 * width goes to timestamp, and tag goes to storyImageUrl.
 */
class StoryPreviewContentWrapper(
    val headline: String,
    val subtitle: String,
    val caption: String,
    val footer: String,
    val width: Int,
    val label: String,
    val marginStart: Int,
    val marginEnd: Int,
    val marginTop: Int,
    val tag: String,
    val onClick: () -> Unit,
    val flags: Int,
    val changedFlags: Int,
    val extraFlags: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        return postStoryPreview(headline, subtitle, caption, footer, width, label, marginStart, marginEnd, marginTop, tag, onClick)
    }

}
