/*
 * Lays out the reply box from values and callbacks its caller owns. It holds no draft, image or
 * sending state, only the last text layout, which it hands to the field's decoration. The sending
 * flag drives the enabled state of every control at once. The focus requester passed in is both
 * attached to the field and given to FocusRequestCoroutine whenever autoFocus changes.
 */
package app.post.ui

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import coil.compose.AsyncImage

/**
 * The reply box under a post: the picked image (tap to view it, x to drop it), the text field with
 * its placeholder and emoji overlay, and the add-image, add-GIF, fullscreen and send actions. While
 * sending, the field and actions are disabled and a spinner stands in for the send button.
 */
@Composable
fun PostReplyComposer(
    modifier: Modifier,
    sending: Boolean,
    text: String,
    placeholder: String,
    onTextChange: (String) -> Unit,
    image: Uri?,
    onRemoveImage: () -> Unit,
    autoFocus: Boolean,
    focusRequester: FocusRequester,
    onPickImage: () -> Unit,
    onPickGif: () -> Unit,
    onFullscreen: () -> Unit,
    onSend: () -> Unit,
    onOpenImage: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Set from onTextLayout on every layout and passed to ReplyComposerContentLambda with the text
    // and placeholder; it stays null until the field first lays out.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Reruns when autoFocus changes; the requester it receives is the one attached to the text
    // field below.
    LaunchedEffect(autoFocus) { FocusRequestCoroutine(autoFocus, focusRequester) }
    Column(modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
        if (image != null) {
            Box(Modifier.padding(4.dp)) {
                // A 72dp cropped thumbnail of the picked Uri; tapping it calls onOpenImage, and it
                // stays clickable even while sending.
                AsyncImage(
                    image, null,
                    Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onOpenImage),
                    contentScale = ContentScale.Crop,
                )
                // Disabled while sending, so the image can't be removed while a send is running.
                IconButton(onClick = onRemoveImage, enabled = !sending, modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) {
                    Icon(Icons.Outlined.Close, contentDescription = null, tint = colors.textSecondary)
                }
            }
        }
        // Disabled while sending, so the text can't change during a send. Every change goes to
        // onTextChange, since the field holds no text of its own.
        BasicTextField(
            value = text,
            onValueChange = onTextChange,
            enabled = !sending,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp).focusRequester(focusRequester),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
            cursorBrush = SolidColor(colors.accent),
            onTextLayout = { layoutResult.value = it },
            decorationBox = ReplyComposerContentLambda(text, placeholder, colors, layoutResult),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPickImage, enabled = !sending) { PostReplyAddImageIcon(colors).render() }
            IconButton(onClick = onPickGif, enabled = !sending) { PostReplyAddGifIcon(colors).render() }
            IconButton(onClick = onFullscreen, enabled = !sending) { FullscreenIconContent(colors) }
            // An empty weighted box that pushes the send control to the end of the row.
            Box(Modifier.weight(1f))
            // While sending, the spinner takes the send button's place, so the button can't be
            // tapped again.
            if (sending) {
                CircularProgressIndicator(Modifier.size(24.dp).padding(2.dp), color = colors.accent, strokeWidth = 2.dp)
            } else {
                // Enabled with non-blank text or an image, so an image alone can be sent; text of
                // only spaces with no image keeps it disabled.
                IconButton(onClick = onSend, enabled = text.isNotBlank() || image != null) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = colors.accent)
                }
            }
        }
    }
}
