package app.post.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Adapts stored values to postStoryPreview. Field names differ from the parameters they fill:
 * width goes to gradientIndex, and tag goes to headlineColorArgb.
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
) : @Composable (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        return StoryPreview.postStoryPreview(
            headlineText = headline,
            subtitleText = subtitle,
            captionText = caption,
            footerText = footer,
            gradientIndex = width,
            headlineFontTag = label,
            headlineFontWeight = marginStart,
            captionFontWeight = marginEnd,
            captionColorArgb = marginTop,
            headlineColorArgb = tag,
            onClick = onClick
        )
    }

}
