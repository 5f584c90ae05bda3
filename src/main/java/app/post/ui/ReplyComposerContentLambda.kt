/*
 * Serves as the decoration box of a reply text field. It shows the placeholder only while text is
 * empty, then lays out the inner field in a full-width box with EmojiFieldOverlay composed over
 * it, using the field's latest TextLayoutResult.
 */
package app.post.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import app.emoji2.EmojiFieldOverlay
import app.theme.ExtendedColors

/** Decoration box of the reply field: placeholder while empty, then the inner field with the emoji overlay */
internal class ReplyComposerContentLambda(
    private val text: String,
    private val placeholder: String,
    private val colors: ExtendedColors,
    private val layoutResult: MutableState<TextLayoutResult?>
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable override fun invoke(inner: @Composable () -> Unit) {
        // The placeholder is emitted beside the outer Box rather than inside it, so where it sits
        // relative to the field depends on the caller's layout.
        if (text.isEmpty()) {
            Text(
                placeholder,
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        Box(Modifier.fillMaxWidth()) {
            // propagateMinConstraints passes this Box's minimum size on to the inner field. The
            // overlay is composed after inner(), so it is placed above the field.
            Box(Modifier.fillMaxWidth(), propagateMinConstraints = true) {
                inner()
                // layoutResult.value can be null before the field's first text layout, and it is
                // passed on to the overlay as it is.
                EmojiFieldOverlay(text, layoutResult.value)
            }
        }
    }
}
