/*
 * Draws the assistant's input bar: a rounded text field that grows with its content, bound to
 * inputText, plus a round send button. Edits go straight into the shared inputText state. The
 * button hands the current text, together with the shared history, sending and suggestion states,
 * to sendMessage. Whether sending is allowed is recomputed on every recomposition from the text
 * and the sending state.
 */
package app.assistant

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import androidx.compose.material3.MaterialTheme
import app.i18n.applyTextDirection
import app.theme.ExtendedColors
import app.theme.Spacing
import kotlinx.coroutines.CoroutineScope

internal class AssistantInputRow(
    private val palette: ExtendedColors,
    private val isEnabled: Boolean,
    private val inputText: MutableState<String>,
    private val isLoading: Boolean,
    private val chatState: AppSettings,
    private val sending: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val showSuggestions: MutableState<Boolean>,
    private val context: Context,
    private val history: MutableState<List<AiMessage>>
) {

    @Composable
    operator fun invoke() {
        // imePadding lifts the row above the soft keyboard, and bottom alignment keeps the button
        // level with the last line as the field grows up to six lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .padding(horizontal = Spacing.horizontal, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // weight(1f) gives the field all the width left after the 42 dp button and the 8 dp
            // gap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(22.dp))
                    .background(palette.background)
                    .padding(horizontal = 14.dp)
            ) {
                // The decoration box hands innerTextField to EmptyInputHint, which must place it
                // for the editable text to appear.
                BasicTextField(
                    value = inputText.value,
                    onValueChange = { inputText.value = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 42.dp).padding(vertical = 9.dp),
                    textStyle = applyTextDirection(
                        MaterialTheme.typography.bodyLarge.copy(color = palette.text),
                        inputText.value,
                        isEnabled
                    ),
                    maxLines = 6,
                    cursorBrush = SolidColor(palette.accent),
                    decorationBox = { innerTextField ->
                        EmptyInputHint(isLoading, isEnabled, chatState, palette, inputText, innerTextField)
                    }
                )
            }
            // Whitespace-only input, such as three spaces, counts as blank, so the button stays
            // disabled.
            val canSend = !inputText.value.isBlank() && !sending.isTyping()
            // The click reads inputText.value at that moment, and the background colour follows
            // canSend so a disabled button looks greyed out.
            IconButton(
                onClick = { sendMessage(scope, sending, history, inputText, context, isEnabled, showSuggestions, inputText.value) },
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(if (canSend) palette.accent else palette.disabled),
                enabled = canSend
            ) {
                SendIconContent(isEnabled, palette)
            }
        }
    }
}
