/*
 * Turns server JSON into ChatMessage values and builds the day and last-seen labels the chat
 * shows. parseMessages picks the message array, passes each object to parseMessage and sorts the
 * result. parseMessage tries several alternative keys for each field and calls mediaTypeLabel when
 * a reply has no text. formatMessageDate and formatLastSeen take timestamps in seconds and use
 * isSameDay for calendar-day checks, and formatLastSeen also uses formatTime. The list and focus
 * helpers only read or drive the Compose state passed to them and keep none of their own.
 */
@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.defaults.formatDate
import app.i18n.Language
import app.i18n.LanguageSettings
import java.util.Calendar
import java.util.regex.Pattern
import org.json.JSONObject

// Top-level helpers of the chat screen: they parse messages from JSON, move focus to the input,
// scroll the message list and format dates and times.
fun parseMessage(obj: JSONObject, myUserId: Long): ChatMessage {
        val id = obj.optLong("id", 0)
        val fromUserId = obj.optLong("fromUserId", 0)
        // The type comes from messageType, then message_type, then 0. The body likewise falls back
        // from message to msg.
        val type = obj.optInt("messageType", obj.optInt("message_type", 0))
        var msg = obj.optString("message")
        if (msg.isNullOrBlank()) {
            msg = obj.optString("msg")
        }
        // The display time tries timeAgo, then createAt, then date, and the first one that is not
        // blank wins.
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
            // A type 2 message never keeps a body. A bare link in the body becomes the image only
            // when no image key was set; otherwise the image key wins and the body is dropped.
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
        // A positive id gives a key like id:42. Without one, the key is built from the JSON
        // object's hash code.
        val serverId = if (id > 0) "id:$id" else "json:${obj.hashCode()}"
        val timestamp = obj.optLong("createAt", obj.optLong("create_at", 0))
        val isMine = fromUserId == myUserId
        val fixedType = if (type == 0 && !normalizedImg.isNullOrBlank() && text.isBlank() &&
            (normalizedImg.endsWith(".webp", ignoreCase = true) || normalizedImg.contains("sticker", ignoreCase = true))) 2 else type

        val fromUserFullname = obj.optString("fromUserFullname").ifBlank { obj.optString("fromUserUsername") }
        val fromUserPhotoUrl = obj.optString("fromUserPhotoUrl")
        val viewCount = obj.optInt("viewCount", obj.optInt("views", 0))
        val replyToId = obj.optLong("replyToId", 0)
        val replyRaw = obj.optString("replyText")
        // A reply without text gets a media label from replyType and replyImgUrl, which is empty
        // when both are unset. A text reply has its markup stripped.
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
        // The constructor is called positionally, so the argument order must follow ChatMessage's
        // parameters. The two false flags and -1f are the same for every parsed message.
        return ChatMessage(
            id, serverId, text, fromUserId, timeAgo ?: "", timestamp, normalizedImg ?: "", isMine, false, false, fixedType,
            fromUserFullname, fromUserPhotoUrl, viewCount, replyToId, -1f, replyText, replyFromName, replyImgUrl, replyDeleted,
            edited, seen,
        )
    }

/**
 * True when no item is laid out, or when the last visible item is among the final three. With 50
 * items, a last visible index of 47 counts but 46 does not.
 */
val LazyListState.isNearListEnd: Boolean
    get() {
        val info = layoutInfo
        val last = info.visibleItemsInfo.lastOrNull() ?: return true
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
    // Example: with the first visible item at 10 and a target of 40, the list jumps to 34 and then
    // animates the last six rows. A gap of 12 or less is animated all the way.
    val firstVisible = listState.firstVisibleItemIndex
    if (index - firstVisible > 12) {
        listState.scrollToItem((index - 6).coerceAtLeast(0))
    } else if (firstVisible - index > 12) {
        listState.scrollToItem(index + 6)
    }
    listState.animateScrollToItem(index)
}

/**
 * Yesterday means the calendar day that holds the moment 86400 seconds before now.
 */
fun formatMessageDate(ts: Long, isFa: Boolean): String {
    val now = System.currentTimeMillis() / 1000L
    return when {
        isSameDay(ts, now) -> if (isFa) "امروز" else "Today"
        isSameDay(ts, now - 86400) -> if (isFa) "دیروز" else "Yesterday"
        else -> ts.formatDate()
    }
}

/**
 * The checks run in order: under 120 seconds, today, yesterday, then under 7, 30 and 60 days of
 * elapsed seconds. A future ts counts as 0 elapsed, so it reads as recent.
 */
fun formatLastSeen(ts: Long, isFa: Boolean): String {
    val now = System.currentTimeMillis() / 1000L
    val diff = (now - ts).coerceAtLeast(0L)
    val time = formatTime(ts, isFa)
    if (diff < 120) return if (isFa) "به تازگی آنلاین بود" else "last seen recently"
    return when {
        isSameDay(ts, now) -> (if (isFa) "آخرین بازدید امروز ساعت " else "last seen today at ") + time
        isSameDay(ts, now - 86400) -> (if (isFa) "آخرین بازدید دیروز ساعت " else "last seen yesterday at ") + time
        diff < 604800 -> if (isFa) "آخرین بازدید کمتر از یک هفته پیش" else "last seen within a week"
        diff < 2592000 -> if (isFa) "آخرین بازدید کمتر از یک ماه پیش" else "last seen within a month"
        diff < 5184000 -> if (isFa) "آخرین بازدید حدود یک ماه پیش" else "last seen about a month ago"
        else -> if (isFa) "آخرین بازدید خیلی وقت پیش" else "last seen a long time ago"
    }
}

/**
 * Compares year and day of year in the default time zone. A zero or negative timestamp on either
 * side never matches, so an undated message never reads as today.
 */
fun isSameDay(a: Long, b: Long): Boolean {
    if (a <= 0 || b <= 0) return false
    val ca = Calendar.getInstance().apply { timeInMillis = a * 1000L }
    val cb = Calendar.getInstance().apply { timeInMillis = b * 1000L }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

fun JSONObject.parseMessages(myUserId: Long): List<ChatMessage> {
        val arr = optJSONArray("messages") ?: optJSONArray("items") ?: return emptyList()
        // Entries that are not objects are skipped. The result is sorted ascending by createAt,
        // and id is used as the key when createAt is 0 or less.
        return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { parseMessage(it, myUserId) } }.sortedBy { it.createAt.takeIf { ts -> ts > 0 } ?: it.id }
    }

fun mediaTypeLabel(messageType: Int, url: String): String {
    val isFa = LanguageSettings.getCurrentLanguage() == Language.FA
    val lowerUrl = url.lowercase()
    // extension checks ignore the #marker and the query string
    val stripped = lowerUrl.substringBefore('#').substringBefore('?')
    val byMarker = !url.isBlank() || messageType == 2
    return when {
        !byMarker -> ""
        messageType == 2 -> if (isFa) "استیکر" else "Sticker"
        // Markers are searched in the whole lowercased URL, and branch order settles overlaps:
        // clip.mp4#voice is labelled a voice message, not a video.
        lowerUrl.contains("#voice") -> if (isFa) "پیام صوتی" else "Voice message"
        // a #round marker wins over the generic "Video" label
        lowerUrl.contains("#round") -> if (isFa) "ویدیو پیام" else "Video message"
        lowerUrl.contains("#music") ||
            listOf(".mp3", ".flac", ".wav", ".aac", ".ogg", ".opus").any { stripped.endsWith(it) } -> if (isFa) "موزیک" else "Music"
        lowerUrl.contains("#video") ||
            listOf(".mp4", ".mov", ".webm", ".mkv", ".3gp").any { stripped.endsWith(it) } -> if (isFa) "ویدیو" else "Video"
        stripped.endsWith(".gif") -> "GIF"
        else -> if (lowerUrl.contains("#file")) (if (isFa) "فایل" else "File") else (if (isFa) "تصویر" else "Photo")
    }
}
