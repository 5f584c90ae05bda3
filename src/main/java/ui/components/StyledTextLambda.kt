/*
 * Holds every argument of one MentionText call so that call can be replayed later as a plain
 * composable lambda.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Restart lambda for [MentionText]: re-invokes it with the captured arguments.
 */
internal class StyledTextLambda(
    private val text: String,
    private val modifier: Modifier,
    private val style: TextStyle,
    private val textColor: Color,
    private val mutedColor: Color,
    private val onMentionClick: (String) -> Unit,
    private val onHashtagClick: (String) -> Unit,
    private val onClick: () -> Unit,
    private val maxLines: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments go by position, so their order here must match MentionText's parameter order;
        // reordering either side silently swaps same-typed values such as textColor and
        // mutedColor, or the click callbacks.
        MentionText(
            text,
            modifier,
            style,
            textColor,
            mutedColor,
            onMentionClick,
            onHashtagClick,
            onClick,
            maxLines
        )
    }
}
