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
import ui.components.SheetDragHandle
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.defaults.formatDate
import java.util.Calendar
import java.util.regex.Pattern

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
            // The label also serves as the icon's content description.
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
 * Stores the new input, rebuilds the text with a marker around each formatted span, and sends a
 * typing event only while the text grows, at most once every 3 seconds.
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
    // Read before inputValue is overwritten so deleting or replacing text never counts as typing.
    val oldLen = inputValue.value.text.length
    val isGrowing = newValue.text.length > oldLen
    inputValue.value = newValue

    var text = newValue.text
    // Drops empty, negative or out-of-range spans, such as a span ending at 10 in a 6-character
    // text.
    val validSpans = newSpans.filter { it.start < it.end && it.start >= 0 && it.end <= text.length }
    val normalized = RichTextParser.normalizeSpans(validSpans)
    if (normalized.isNotEmpty()) {
        // Markers to insert, keyed by the position where a span starts or ends
        val openers = HashMap<Int, MutableList<FmtTag>>()
        val closers = HashMap<Int, MutableList<FmtTag>>()
        for (span in normalized) {
            val tag = span.tag
            openers.getOrPut(span.start) { ArrayList() }.add(tag)
            closers.getOrPut(span.end) { ArrayList() }.add(tag)
        }
        // Capacity assumes about four extra characters per span; the builder still grows if the
        // markers are longer.
        val builder = StringBuilder(text.length + normalized.size * 4)
        // Inclusive upper bound so spans ending at the last character still get their closing
        // markers.
        for (i in 0..text.length) {
            // Close the spans ending here before opening the ones starting here
            closers[i]?.let { tags ->
                for (tag in tags.sortedByDescending { it.ordinal }) {
                    builder.append(tag.marker)
                }
            }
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

    plainText.value = text
    displayText.value = text

    val now = System.currentTimeMillis()
    // lastTypingSent is updated before sending, so a failed send still waits the full 3 seconds.
    if (isGrowing && typingChatId.intValue > 0 && now - lastTypingSent.longValue > 3_000L) {
        lastTypingSent.longValue = now
        val cid = typingChatId.intValue
        if (cid > 0) {
            // A missing socket or an exception from send counts as not delivered.
            val sentViaWs = runCatching {
                val ws = TallarelRealtimeService.webSocket ?: return@runCatching false
                val payload = JSONObject()
                    .put("event", "typing")
                    .put("chatId", cid)
                ws.send(payload.toString())
            }.getOrDefault(false)
            // Fall back to a push when the socket could not deliver the event
            if (!sentViaWs) {
                // The push runs on the IO dispatcher, off the calling thread.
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
    // Nothing is composed while hidden, so the sheet state is created again on each show.
    if (!isVisible) return
    val colors = LocalAppColors.current
    val l18n = LocalStrings.current
    val isPersian = l18n.isPersian

    ModalSheet(
        onDismissRequest = onDismiss,
        sheetState       = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor   = colors.surface,
        tonalElevation   = 0.dp,
        dragHandle       = { SheetDragHandle(colors) }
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
 * Puts the recording UI back to idle: hidden, unlocked, not pressed, with zero drag offsets.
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
    recorder.cancelled = true
    recorder.recordingEnabled = false
    val cameraView: CameraView? = recorder.cameraView
    cameraView?.let {
        if (it.g()) it.j()
    }
    isRecordingVisible.value = false
    isLocked.value = false
    isPressed.value = false
    dragOffsetX.value = 0f
    dragOffsetY.value = 0f
}

// Top-level helpers of the chat screen: they parse messages from JSON, move focus to the input,
// scroll the message list and format dates and times.
fun parseMessage(obj: JSONObject, myUserId: Long): ChatMessage {
        val id = obj.optLong("id", 0)
        val fromUserId = obj.optLong("fromUserId", 0)
        val type = obj.optInt("messageType", obj.optInt("message_type", 0))
        var msg = obj.optString("message")
        if (msg.isNullOrBlank()) {
            msg = obj.optString("msg")
        }
        var timeAgo = obj.optString("timeAgo")
        if (timeAgo.isNullOrBlank()) {
            timeAgo = obj.optString("createAt")
            if (timeAgo.isNullOrBlank()) timeAgo = obj.optString("date")
        }
        var imgUrl = obj.optString("imgUrl")
        if (imgUrl.isNullOrBlank()) {
            imgUrl = obj.optString("messageImg")
        }
        if (imgUrl.isNullOrBlank()) {
            imgUrl = obj.optString("stickerImgUrl")
        }
        var text = msg ?: ""
        var normalizedImg: String? = null
        when {
            // Type 2 always clears the text, and a text starting with "http" stands in for a
            // missing image URL.
            type == 2 -> {
                if (imgUrl.isNullOrBlank() && text.startsWith("http")) {
                    normalizedImg = text
                    text = ""
                } else {
                    normalizedImg = imgUrl
                    text = ""
                }
            }
            else -> {
                normalizedImg = imgUrl
                if (normalizedImg.isNullOrBlank() && Pattern.compile("https?://.+\\.(webp|png)(\\?.*)?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text).matches()) {
                    normalizedImg = text
                    text = ""
                }
            }
        }
        // Ids of 0 or below fall back to the JSON object's hash, and the distinct prefix keeps
        // these keys apart from real "id:" keys.
        val serverId = if (id > 0) "id:$id" else "json:${obj.hashCode()}"
        // "createAt" can feed both the display string above and this numeric timestamp.
        val timestamp = obj.optLong("createAt", obj.optLong("create_at", 0))
        val isMine = fromUserId == myUserId
        // A type-0 message left with only an image ending in ".webp" or containing "sticker" is
        // treated as type 2.
        val fixedType = if (type == 0 && !normalizedImg.isNullOrBlank() && text.isBlank() &&
            (normalizedImg.endsWith(".webp", ignoreCase = true) || normalizedImg.contains("sticker", ignoreCase = true))) 2 else type

        val fromUserFullname = obj.optString("fromUserFullname").ifBlank { obj.optString("fromUserUsername") }
        val fromUserPhotoUrl = obj.optString("fromUserPhotoUrl")
        val viewCount = obj.optInt("viewCount", obj.optInt("views", 0))
        val replyToId = obj.optLong("replyToId", 0)
        val replyRaw = obj.optString("replyText")
        val replyText = if (replyRaw.isNullOrBlank()) {
            val replyImg = obj.optString("replyImgUrl")
            mediaTypeLabel(obj.optInt("replyType", 0), replyImg)
        } else {
            RichTextParser.stripMarkup(replyRaw)
        }
        val replyFromName = obj.optString("replyFromName")
        val replyImgUrl = obj.optString("replyImgUrl")
        val replyDeleted = obj.optInt("replyDeleted", 0) == 1
        val edited = obj.optInt("edited", 0) == 1 || obj.optLong("editedAt", 0) > 0
        val seen = obj.optLong("seenAt", obj.optLong("seen_at", 0)) > 0
        return ChatMessage(
            id = id,
            serverId = serverId,
            text = text,
            fromUserId = fromUserId,
            timeAgo = timeAgo ?: "",
            timestamp = timestamp,
            imgUrl = normalizedImg,
            isMine = isMine,
            isRead = false,
            messageType = fixedType,
            fromUserFullname = fromUserFullname,
            fromUserPhotoUrl = fromUserPhotoUrl,
            viewCount = viewCount,
            replyToMessageId = replyToId,
            replyToText = replyText,
            replyFromName = replyFromName,
            replyImgUrl = replyImgUrl,
            replyDeleted = replyDeleted,
            edited = edited,
            seen = seen
        )
    }

val LazyListState.isNearListEnd: Boolean
    get() {
        val info = layoutInfo
        val last = info.visibleItemsInfo.lastOrNull() ?: return true
        // Being within the last 3 items counts as near the end. With 20 items, a last visible
        // index of 17 qualifies. A list with no visible items counts as at the end.
        return last.index >= info.totalItemsCount - 3
    }

fun hasPositiveCount(value: Long, count: MutableIntState): Boolean = value > 0L || count.intValue > 0

// Focus failures are ignored; the keyboard is only shown while the flag is off.
fun focusAndShowKeyboard(controller: SoftwareKeyboardController?, requester: FocusRequester, keyboardSuppressed: MutableState<Boolean>) {
    runCatching { requester.requestFocus() }
    if (!keyboardSuppressed.value && controller != null) {
        controller.show()
    }
}

// Jumps close to the target first when it is far away, so the animated scroll stays short.
suspend fun scrollToMessage(index: Int, listState: LazyListState) {
    val firstVisible = listState.firstVisibleItemIndex
    // For a target more than 12 rows away, an instant jump lands 6 rows short of it. For index 50
    // with first visible 10, the jump goes to 44 and then animates.
    if (index - firstVisible > 12) {
        listState.scrollToItem((index - 6).coerceAtLeast(0))
    } else if (firstVisible - index > 12) {
        listState.scrollToItem(index + 6)
    }
    listState.animateScrollToItem(index)
}

fun formatMessageDate(ts: Long, isFa: Boolean): String {
    val now = System.currentTimeMillis() / 1000L
    return when {
        isSameDay(ts, now) -> if (isFa) "امروز" else "Today"
        // Timestamps are in seconds, and one day back is 86400 seconds in the local calendar.
        isSameDay(ts, now - 86400) -> if (isFa) "دیروز" else "Yesterday"
        else -> ts.formatDate()
    }
}

fun formatLastSeen(ts: Long, isFa: Boolean): String {
    val now = System.currentTimeMillis() / 1000L
    val diff = (now - ts).coerceAtLeast(0L)
    val time = formatTime(ts, isFa)
    // Timestamps ahead of now clamp to a difference of 0 and read as recent.
    if (diff < 120) return if (isFa) "به تازگی آنلاین بود" else "last seen recently"
    return when {
        isSameDay(ts, now) -> (if (isFa) "آخرین بازدید امروز ساعت " else "last seen today at ") + time
        isSameDay(ts, now - 86400) -> (if (isFa) "آخرین بازدید دیروز ساعت " else "last seen yesterday at ") + time
        // 604800, 2592000 and 5184000 seconds are 7, 30 and 60 days.
        diff < 604800 -> if (isFa) "آخرین بازدید کمتر از یک هفته پیش" else "last seen within a week"
        diff < 2592000 -> if (isFa) "آخرین بازدید کمتر از یک ماه پیش" else "last seen within a month"
        diff < 5184000 -> if (isFa) "آخرین بازدید حدود یک ماه پیش" else "last seen about a month ago"
        else -> if (isFa) "آخرین بازدید خیلی وقت پیش" else "last seen a long time ago"
    }
}

fun isSameDay(a: Long, b: Long): Boolean {
    // Non-positive timestamps never match, so a timestamp of 0 falls through to the full date.
    if (a <= 0 || b <= 0) return false
    val ca = Calendar.getInstance().apply { timeInMillis = a * 1000L }
    val cb = Calendar.getInstance().apply { timeInMillis = b * 1000L }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

fun JSONObject.parseMessages(myUserId: Long): List<ChatMessage> {
        val arr = optJSONArray("messages") ?: optJSONArray("items") ?: return emptyList()
        // Entries with a positive timestamp sort by it, and the rest sort by id. Entries that are
        // not objects are skipped.
        return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { parseMessage(it, myUserId) } }.sortedBy { it.timestamp.takeIf { ts -> ts > 0 } ?: it.id }
    }
