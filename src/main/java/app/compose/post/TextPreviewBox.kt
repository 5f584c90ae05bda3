/*
 * Decorates a text field: it shows a placeholder while the text is empty and lays the emoji
 * overlay on top of the field's own content.
 */
package app.compose.post

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import app.emoji2.EmojiFieldOverlay
import app.i18n.AppSettings
import app.theme.ExtendedColors

class TextPreviewBox(
    private val text: String,
    private val strings: AppSettings,
    private val colors: ExtendedColors,
    private val textLayout: MutableState<TextLayoutResult?>,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        // The placeholder is emitted beside the outer box, not inside it, so where it lands
        // depends on the caller's layout.
        if (text.isEmpty()) {
            Text(
                text = strings.placeholder,
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
        }

        Box(modifier = Modifier.fillMaxWidth()) {
            // propagateMinConstraints passes this box's minimum size to both children, and because
            // Box stacks later children on top, the overlay draws over the inner field using the
            // latest textLayout value.
            Box(
                modifier = Modifier.fillMaxWidth(),
                propagateMinConstraints = true,
                content = {
                    inner()
                    EmojiFieldOverlay(
                        text = text,
                        layoutResult = textLayout.value
                    )
                }
            )
        }
    }
}
