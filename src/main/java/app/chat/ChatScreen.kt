/*
 * Provides chat-screen helpers: a round-icon attach tile, a bottom sheet that hosts the attach
 * options, a handler for edits in the message field, and a reset for the round-video recorder
 * state. The edit handler stores the new field value and spans, then writes span markers into the
 * stored text. When the text grew, it may also announce typing for the current chat, at most once
 * per three seconds. It uses the realtime socket when one exists and otherwise falls back to a
 * push on the IO dispatcher.
 */
@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import com.otaliastudios.cameraview.CameraView
import ir.tallarel.network.compose.push.TallarelRealtimeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.components.ModalSheet
import ui.components.SheetDragHandleLambda
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

/**
 * Draws a 58dp coloured circle holding a white 28dp icon above a label. The whole column, clipped
 * to a 16dp rounded shape, is the click target.
 */
@Composable
fun AttachOption(
    icon: ImageVector,
    label: String,
    color: Color,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(CircleShape)
                .background(color),
            contentAlignment = Alignment.Center
        ) {
            // The label doubles as the icon's content description.
            Icon(
                icon,
                label,
                tint  = Color.White,
                modifier = Modifier.size(28.dp)
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            label,
            color    = colors.textPrimary,
            style    = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Takes state holders rather than reading composition state, so it can be called from an input
 * callback. newSpans are formatting ranges over newValue.text.
 */
fun onChatInputChanged(
    spans: MutableState<List<FmtSpan>>,
    inputValue: MutableState<TextFieldValue>,
    plainText: MutableState<String>,
    displayText: MutableState<String>,
    typingChatId: MutableIntState,
    lastTypingSent: MutableLongState,
    newValue: TextFieldValue,
    newSpans: List<FmtSpan>
) {
    spans.value = newSpans
    // The old length is read before inputValue is overwritten. Only a growing edit may announce
    // typing, so deletions never send a typing event.
    val oldLen = inputValue.value.text.length
    val isGrowing = newValue.text.length > oldLen
    inputValue.value = newValue

    var text = newValue.text
    // Drops empty, reversed or out-of-range spans before merging; for example, a span 3..9 is
    // dropped once the text has shrunk to 5 characters.
    val validSpans = newSpans.filter { it.start < it.end && it.start >= 0 && it.end <= text.length }
    val normalized = RichTextParser.mergeSpans(ArrayList(validSpans)) as List<FmtSpan>
    if (normalized.isNotEmpty()) {
        // Markers to insert, keyed by the position where a span starts or ends
        val openers = HashMap<Int, MutableList<RichFormat>>()
        val closers = HashMap<Int, MutableList<RichFormat>>()
        for (span in normalized) {
            val tag = span.fmt
            openers.getOrPut(span.start) { ArrayList() }.add(tag)
            closers.getOrPut(span.end) { ArrayList() }.add(tag)
        }
        val builder = StringBuilder(text.length + normalized.size * 4)
        // Runs to text.length inclusive so spans ending after the last character still close. For
        // example, "hi" with one span 0..2 becomes marker, h, i, marker.
        for (i in 0..text.length) {
            // Close the spans ending here before opening the ones starting here
            closers[i]?.let { tags ->
                for (tag in tags.sortedByDescending { it.ordinal }) {
                    builder.append(tag.marker)
                }
            }
            // Openers are written in ascending ordinal and closers in descending ordinal, so two
            // formats sharing both ends nest as a mirror: A B text B A.
            openers[i]?.let { tags ->
                for (tag in tags.sortedBy { it.ordinal }) {
                    builder.append(tag.marker)
                }
            }
            if (i < text.length) {
                builder.append(text[i])
            }
        }
        text = builder.toString()
    }

    // Both plain and display text receive the marked-up string, not the raw field text.
    plainText.value = text
    displayText.value = text

    val now = System.currentTimeMillis()
    // Throttle example: with lastTypingSent at 10000, an edit at 12500 sends nothing, while one at
    // 13001 sends. The mark moves before sending, so a failed send still starts a new three-second
    // window.
    if (isGrowing && typingChatId.intValue > 0 && now - lastTypingSent.longValue > 3_000L) {
        lastTypingSent.longValue = now
        val cid = typingChatId.intValue
        if (cid > 0) {
            // A missing socket or any exception while building or sending counts as not sent;
            // otherwise the value returned by ws.send decides whether the push fallback runs.
            val sentViaWs = runCatching {
                val ws = TallarelRealtimeService.webSocket ?: return@runCatching false
                val payload = JSONObject()
                    .put("event", "typing")
                    .put("chatId", cid)
                ws.send(payload.toString())
            }.getOrDefault(false)
            // Fall back to a push when the socket could not deliver the event
            if (!sentViaWs) {
                // A fresh scope is created for each fallback, so the push is not bound to any
                // screen lifecycle.
                CoroutineScope(Dispatchers.IO).launch {
                    triggerTypingPush(cid)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttachSheet(
    isVisible      : Boolean,
    onDismiss      : () -> Unit,
    onGalleryClick : () -> Unit,
    onVideoClick   : () -> Unit,
    onFileClick    : () -> Unit,
    onGifClick     : () -> Unit,
    onMusicClick   : () -> Unit = {}
)
{
    // Returns before the sheet composes, so its sheet state exists only while the sheet is
    // visible.
    if (!isVisible) return
    val colors = LocalAppColors.current
    val l18n = LocalStrings.current
    val isPersian = l18n.isPersian

    // Skipping the partially expanded state makes the sheet open straight to full height.
    ModalSheet(
        onDismissRequest = onDismiss,
        sheetState       = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor   = colors.surface,
        tonalElevation   = 0.dp,
        dragHandle       = { SheetDragHandleLambda(colors, 0)() }
    ) {
        AttachSheetContent(
            isPersian      = isPersian,
            colors         = colors,
            onGalleryClick = onGalleryClick,
            onVideoClick   = onVideoClick,
            onFileClick    = onFileClick,
            onGifClick     = onGifClick,
            onMusicClick   = onMusicClick
        )
    }
}

/**
 * Cancels any recording first, then clears visibility, lock, press and both drag offsets so the
 * next gesture starts from the origin.
 */
fun resetCameraState(
    recorder: RoundVideoRecorder,
    isRecordingVisible: MutableState<Boolean>,
    isLocked: MutableState<Boolean>,
    isPressed: MutableState<Boolean>,
    dragOffsetX: MutableState<Float>,
    dragOffsetY: MutableState<Float>
)
{
    recorder.cancel()
    isRecordingVisible.value = false
    isLocked.value = false
    isPressed.value = false
    dragOffsetX.value = 0f
    dragOffsetY.value = 0f
}
