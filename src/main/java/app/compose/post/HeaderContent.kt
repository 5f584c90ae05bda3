/*
 * Draws the header of a text field: while the text in textState is empty it shows a hint picked
 * from limit and isEditing. It then lays the caller's content inside a full-width box, with an
 * emoji overlay drawn over it. The overlay reads the current text and the layout result at each
 * recomposition.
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

class HeaderContent(
    private val limit: Long,
    private val strings: AppSettings,
    private val isEditing: Boolean,
    private val theme: ExtendedColors,
    private val textState: MutableState<String>,
    private val layoutState: MutableState<TextLayoutResult>,
) {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        if (textState.value.isEmpty()) {
            Text(
                text =
                    if (limit > 0L) {
                        // A positive limit takes priority over isEditing. With limit 5 and
                        // isEditing true, the edit hint shows; the post hint appears only when
                        // limit is 0 or less and isEditing is false.
                        strings.editHint
                    } else if (isEditing) {
                        strings.pollHint
                    } else {
                        strings.postHint
                    },
                color = theme.textSecondary,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Box(Modifier.fillMaxWidth()) {
            // propagateMinConstraints passes this box's full-width minimum on to content, so a
            // field placed inside stretches to match.
            Box(Modifier.fillMaxWidth(), propagateMinConstraints = true) {
                content()
            }
            // This is drawn after the content box, so within the outer Box it sits on top of the
            // field.
            EmojiFieldOverlay(textState.value, layoutState.value)
        }
    }
}
