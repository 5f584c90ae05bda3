/*
 * Draws the message field's placeholder and content. While inputText is empty, a hint is shown in
 * Persian or English from settings: a recording notice if isRecording is true, otherwise a message
 * hint. Then inner is drawn with an emoji overlay stacked above it, fed the current field text and
 * its last layout.
 */
package app.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import app.emoji2.EmojiFieldOverlay
import app.i18n.AppSettings
import app.i18n.applyTextDirection
import app.theme.ExtendedColors

@Composable
internal fun ChatInputContent(
    settings: AppSettings,
    theme: ExtendedColors,
    inputText: MutableState<String>,
    isRecording: MutableState<Boolean>,
    messageText: MutableState<TextFieldValue>,
    textLayout: MutableState<TextLayoutResult?>,
    inner: @Composable () -> Unit,
) {
    if (inputText.value.isEmpty()) {
        val txt = if (isRecording.value) {
            if (settings.isPersian) "در حال ضبط صدا…" else "Recording voice…"
        } else {
            if (settings.isPersian) "پیام" else "Message"
        }
        val style = applyTextDirection(
            chatTextStyle(), "", settings.isPersian,
        )
        Text(text = txt, modifier = Modifier.fillMaxWidth(), color = theme.textSecondary, style = style)
    }
    Box(modifier = Modifier.fillMaxWidth()) {
        // propagateMinConstraints gives inner and the overlay at least the box's minimum size, so
        // the overlay covers the field's area; being drawn last, it sits on top.
        Box(modifier = Modifier.fillMaxWidth(), propagateMinConstraints = true) {
            inner()
            // textLayout may still be null before the field's first layout and is passed on as it
            // is.
            EmojiFieldOverlay(messageText.value.text, textLayout.value)
        }
    }
}
