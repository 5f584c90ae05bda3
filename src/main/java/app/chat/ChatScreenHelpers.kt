/*
 * Holds the chat screen's non-composable logic and the voice-record bar. loadChatInfo and
 * loadOlderMessages fetch pages through ApiClient.getChatMessages and pass the parsed rows to
 * updateMessageList. updateMessageList is the one place that merges a batch into the shared
 * messages and appliedBatchKeys states, sorts with MessageOrderComparator and moves the list or
 * the new-below counter. sendLocalMessage puts an optimistic pending row at the bottom and
 * registers its upload in AttachmentStore; attachPickedMedia and finishVoiceRecording feed it. The
 * cleared ids, recentSentIdProtection and the list and scroll states all come from the caller and
 * are shared by every call.
 */
@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.chat

// Helpers of the chat screen that the ChatScreen composable does not call (the message-list merge,
// optimistic send, voice/video-note recording, paging and attachment helpers); part of the same
// ChatScreenKt facade.

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sin
import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Reply
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.FormatQuote
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.theme.Spacing
import app.theme.TallarelThemeTokens
import ir.tallarel.network.app.App
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.content.Context
import app.i18n.AppConfig
import app.i18n.LocalStrings
import api.ChatMutes
import api.ApiClient
import api.ChatDrafts
import kotlinx.coroutines.delay
import app.util.fileSizeError
import util.querySize
import java.io.File
import android.webkit.MimeTypeMap
import kotlin.coroutines.Continuation
import androidx.compose.animation.core.RepeatMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import app.i18n.TallarelLocale
import app.i18n.Language
import app.i18n.LanguageSettings
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import app.i18n.applyTextDirection

/** Message order of the chat list: newest first (the list is laid out from the bottom), then by id and key. */
internal val MessageOrderComparator: Comparator<ChatMessage> =
    compareByDescending<ChatMessage> { it.createAt }.thenByDescending { it.id }.thenBy { it.localKey }

/** A confirmed message with text or media; only these give the paging cursor. */
private fun ChatMessage.hasContent(): Boolean = id > 0L && (text.isNotBlank() || imgUrl.isNotBlank())

/** The text style of the chat's message field: the theme's body text. */
fun chatTextStyle(): TextStyle = app.theme.typography.bodyLarge

/** The message field's style in [typography], set to the writing direction of [text]. */
fun chatTextStyle(typography: Typography, text: String, isRtl: Boolean): TextStyle =
    applyTextDirection(typography.bodyLarge, text, isRtl)

/** The voice recorder's icons; the record bar shows the cancel one once the recording is locked. */
enum class VoiceIconMode { Cancel }

/**
 * Draws the recorder icon for [mode] in [tint]; the single Cancel mode maps to the outlined close
 * icon, with no content description.
 */
@Composable
internal fun VoiceRecordIcon(mode: VoiceIconMode, tint: Color) {
    when (mode) {
        VoiceIconMode.Cancel -> Icon(Icons.Outlined.Close, contentDescription = null, tint = tint)
    }
}

/**
 * Merges [newList] into [messages]. Rows already shown are keyed by localKey, and incoming
 * confirmed rows by "id:<id>". Rows that changed or are new are written back under that key, so
 * later batches find them again. Confirmed rows that vanished from the batch's id range are
 * pruned. Pending rows that a new confirmed message replaces are dropped. The result is sorted
 * newest first. During initial load, and not for older pages, it then either snaps to the bottom
 * or adds to [newBelowCount].
 */
internal fun updateMessageList(
    cleared: MutableState<Set<Long>>,
    messages: MutableState<List<ChatMessage>>,
    appliedBatchKeys: MutableState<Set<String>>,
    recentSentIdProtection: ConcurrentHashMap<Long, Long>,
    isInitialLoad: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    listState: LazyListState,
    newBelowCount: MutableIntState,
    scope: CoroutineScope,
    newList: List<ChatMessage>,
    jumpToBottom: Boolean,
    fullReplace: Boolean = false,
    appendOlderPage: Boolean = false,
) {
    // Taken in milliseconds and compared with the send times in recentSentIdProtection for the
    // one-minute grace window below.
    val now = System.currentTimeMillis()

    // A message the user cleared never comes back from a batch; rows with a local id (≤ 0) always
    // pass.
    val filteredNew = newList.filter { msg ->
        !(msg.id > 0 && msg.id in cleared.value)
    }

    // A batch that is empty after filtering changes nothing unless it is a full replace.
    if (filteredNew.isEmpty()) {
        // On a full replace with nothing new, drop the confirmed messages and keep only pending ones.
        if (fullReplace && messages.value.any { !it.pending && it.id > 0L }) {
            messages.value = messages.value.filter { it.pending || it.id <= 0L }
            // Applied keys are reset to the rows that remain, so a key dropped here is treated as
            // new when it returns.
            appliedBatchKeys.value = messages.value.map { it.localKey }.toSet()
        }
        return
    }

    // Example: incoming id 42 looks up "id:42". An optimistic row stored as "local:…" never
    // matches it and is removed later by the pending-row filter.
    val map = messages.value.associateBy { it.localKey }.toMutableMap()
    var changed = false
    for (incoming in filteredNew) {
        val key = if (incoming.id > 0L) "id:${incoming.id}" else incoming.localKey
        val existing = map[key]
        // A row that was already applied and confirmed is only refreshed by a confirmed incoming
        // copy, and only when a field the row shows differs.
        if (existing != null && key in appliedBatchKeys.value && !existing.pending) {
            if (incoming.id <= 0L) continue
            // A confirmed message whose row-visible fields are unchanged is skipped.
            if (existing.text == incoming.text && existing.edited == incoming.edited &&
                existing.replyText == incoming.replyText &&
                existing.replyDeleted == incoming.replyDeleted &&
                existing.viewCount == incoming.viewCount && existing.seen == incoming.seen &&
                existing.createAt == incoming.createAt && existing.replyToId == incoming.replyToId &&
                existing.replyFromName == incoming.replyFromName && existing.imgUrl == incoming.imgUrl
            ) {
                continue
            }
        } else if (existing != null && (!existing.pending || incoming.id <= 0L)) {
            continue
        }
        // Every field but localKey (0x2) keeps the incoming value.
        map[key] = ChatMessage.copy(
            incoming, key, incoming.text, incoming.imgUrl, incoming.pending, incoming.failed, incoming.messageType,
            incoming.uploadProgress, incoming.replyText, incoming.edited, incoming.seen, 0x3FFFFF and 2.inv()
        )
        changed = true
    }

    // Server ids of this batch in ascending order; they set the range for pruning.
    val incomingReal = filteredNew.map { it.id }.filter { it > 0L }
    val sortedInReal = incomingReal.sorted()

    // Confirmed messages inside the id range of this batch that the batch no longer holds are
    // dropped, unless they were sent within the last minute.
    val shouldReconcile = sortedInReal.size >= 2 ||
        (fullReplace && sortedInReal.isNotEmpty())
    // Example: batch ids [10, 14, 17] without a full replace give the range 10..17. A shown
    // confirmed row 12 is dropped unless it was sent less than 60 s ago, while rows 8 and 20 stay.
    // A full replace with [10] widens the range to every id ≥ 10. An id missing from
    // recentSentIdProtection counts as sent at 0, so it is never protected.
    if (shouldReconcile) {
        val minId = sortedInReal.first()
        val maxId = if (fullReplace) Long.MAX_VALUE else sortedInReal.last()
        // Rows just merged from this batch have their ids in this set, so pruning never removes
        // them.
        val suspiciousDelete = sortedInReal.toHashSet()
        val stale = map.filterValues { item ->
            !item.pending &&
                item.id in minId..maxId &&
                item.id !in suspiciousDelete &&
                now - (recentSentIdProtection[item.id] ?: 0L) > 60_000L
        }.keys
        if (stale.isNotEmpty()) {
            stale.forEach { map.remove(it) }
            changed = true
        }
    }

    // Server ids that were on screen before this batch. A candidate below must be outside this
    // set, so only newly arrived messages can replace a pending row.
    val incomingIds = messages.value.mapNotNull { if (it.id > 0L) it.id else null }.toHashSet()
    // Pending local messages that a new confirmed message of mine in this batch matches are dropped.
    val staleTemps = map.values.filter { m ->
        if (!m.pending || m.failed) return@filter true
        // Example of a match: the pending row has createAt 1000 s and the server row 975 s; 975 ≥
        // 970 matches. Text is compared trimmed, and image URLs only up to '#', so a "#voice=…"
        // style suffix does not block a match. A zero createAt on either side skips the time
        // check.
        val candidates = filteredNew.filter { s ->
            s.id > 0 && s.id !in incomingIds && s.isMine &&
                s.text.trim() == m.text.trim() &&
                s.imgUrl.substringBefore('#') == m.imgUrl.substringBefore('#') &&
                (m.createAt <= 0L || s.createAt <= 0L || s.createAt >= m.createAt - 30)
        }
        candidates.isEmpty()
    }

    val sorted = staleTemps.sortedWith(MessageOrderComparator)
    // Nothing changed and no row was removed, so neither state is rewritten.
    if (!changed && sorted.size == messages.value.size) return

    val oldSize = messages.value.size
    messages.value = sorted
    // Every shown row's key now counts as applied, so the next batch treats these rows as already
    // applied.
    appliedBatchKeys.value = sorted.map { it.localKey }.toSet()
    // Net growth of the list; a batch that removes rows gives 0.
    val incomingAdded = (sorted.size - oldSize).coerceAtLeast(0)

    // Highest server id that was shown before the batch, or 0 when there was none.
    val selfId = incomingIds.filter { it > 0L }.maxOrNull() ?: 0L
    // Example: the previous highest id is 50 and the batch brings others' messages 51 and 52, so
    // the count is 2. The user's own messages never count.
    val incomingAboveCount = sorted.count { m ->
        !m.isMine && m.id > selfId && m.id !in incomingIds
    }

    if (sorted.isNotEmpty() && isInitialLoad.value && !appendOlderPage) {
        // Index 0 is the newest row at the bottom of the list, so being at the end means seeing
        // the latest message.
        val snappedAtBottom = jumpToBottom || isAtBottom.value || listState.isNearListEnd
        if (snappedAtBottom) {
            newBelowCount.intValue = 0
            // One to three new rows scroll with an animation; zero or larger jumps scroll
            // instantly.
            val smallIncrement = incomingAdded in 1..3
            scope.launch {
                if (smallIncrement) listState.animateScrollToItem(0) else listState.scrollToItem(0)
            }
        } else if (incomingAboveCount > 0) {
            // When the user has scrolled away, new messages from others are added to the counter
            // instead of moving the list.
            newBelowCount.intValue += incomingAboveCount
        }
    }
}

/**
 * Shows an outgoing message at once and starts its upload. The row is a pending optimistic row
 * with id -1, a unique local key and createAt in seconds. The row goes first in [messages], its
 * key into [appliedBatchKeys], and a PendingUploads.Upload under the same key into
 * AttachmentStore.uploadStates. AttachmentStore.runUpload then runs in AttachmentStore.scope with
 * the values captured at call time. The pending row is later replaced in updateMessageList when
 * its confirmed copy arrives.
 */
internal fun sendLocalMessage(
    c: AppConfig,
    fromUserId: Long,
    scope: CoroutineScope,
    myUserId: Long,
    isSending: MutableState<Boolean?>,
    sendNonce: MutableIntState,
    pendingReplyOnSend: MutableState<ChatMessage?>,
    selfDisplayName: MutableState<String>,
    messages: MutableState<List<ChatMessage>>,
    appliedBatchKeys: MutableState<Set<String>>,
    listState: LazyListState,
    lastSendTapAtMs: MutableLongState,
    lastStopAtMs: MutableLongState,
    localPuffPath: String,
    composerText: String,
    sendingLabel: String,
    activeClientKey: String?,
    targetId: Long,
    clearComposer: (Continuation<File?>) -> Any?,
) {
    // [isSending] has three states; only an explicit false stops the send, and null lets it
    // through.
    if (isSending.value == false || !hasPositiveCount(myUserId, sendNonce)) return

    // The millisecond clock plus a random int makes it unlikely that two sends in the same
    // millisecond share a key.
    val key = "local:${System.currentTimeMillis()}:${kotlin.random.Random.nextInt()}"
    val reply = pendingReplyOnSend.value
    // The reply target is used once, so the next send is not a reply unless one is picked again.
    pendingReplyOnSend.value = null

    val now = System.currentTimeMillis()

    // [composerText] is appended to the local path; updateMessageList compares image URLs only up
    // to '#'.
    val imgUrl = localPuffPath + composerText
    val replyId = reply?.id ?: 0L
    val replyText = reply?.let { messagePreview(it, c.isPersian) }.orEmpty()
    // A reply to one's own message is labelled with a localized "You"; another sender with a blank
    // name falls back to [selfDisplayName].
    val replyName = reply?.let {
        if (it.isMine) {
            if (c.isPersian) "شما" else "You"
        } else {
            it.senderName.ifBlank { selfDisplayName.value }
        }
    }.orEmpty()

    // id, localKey, text, fromUserId, timeLabel, createAt, imgUrl, isMine, pending, failed, messageType,
    // senderName, senderPhoto, viewCount, replyToId, uploadProgress, replyText, replyFromName,
    // replyImgUrl, replyDeleted, edited, seen
    val optimistic = ChatMessage(
        -1, key, sendingLabel, fromUserId, "Now", now / 1000L, imgUrl, true, true, false, 0,
        "", "", 0, replyId, 0f, replyText, replyName, "", false, false, false
    )

    // Putting it first puts it at the bottom, because the list is ordered newest first.
    messages.value = listOf(optimistic) + messages.value
    appliedBatchKeys.value = appliedBatchKeys.value + key

    scope.launch {
        listState.scrollToItem(0)
    }

    // These values are read now, so the upload uses the counters as they were when the user sent.
    val nonce = sendNonce.intValue
    val tapAt = lastSendTapAtMs.longValue
    val stopAt = lastStopAtMs.longValue
    // Only a confirmed target's id is sent as the reply id; replying to a pending row sends 0.
    val confirmedReplyId = reply?.id?.takeIf { it > 0L } ?: 0L

    // Register the upload under the message key, then start it.
    val uploadReady = AttachmentStore.isPersian()
    val uploadKey = optimistic.localKey
    val uploads = AttachmentStore.uploadStates
    val current = uploads.value
    val upload = PendingUploads.Upload(uploadKey, nonce, myUserId, optimistic, 0f, false)
    // The upload is registered before its coroutine starts, so the state already holds it when
    // runUpload looks it up by key.
    uploads.value = current + (uploadKey to upload)
    AttachmentStore.scope.launch {
        AttachmentStore.runUpload(
            uploadKey,
            uploadReady,
            targetId,
            activeClientKey,
            optimistic,
            nonce,
            clearComposer,
            myUserId,
            sendingLabel,
            composerText,
            tapAt,
            stopAt,
            confirmedReplyId
        )
    }
}

/**
 * Discards a voice recording: stops the recorder, deletes and forgets its output file, and clears
 * the recording and drag state.
 */
fun resetVoiceRecording(
    recorder: VideoRecorder,
    isRecording: MutableState<Boolean>,
    isCancelled: MutableState<Boolean>,
    dragOffset: MutableState<Float>,
    lockOffset: MutableState<Float>
) {
    // Any throwable from stopping or deleting is ignored, so the state reset below still runs.
    try {
        recorder.stopRecording()
        recorder.outputFile?.delete()
        recorder.outputFile = null
    } catch (_: Throwable) {
    }
    isRecording.value = false
    isCancelled.value = false
    dragOffset.value = 0f
    lockOffset.value = 0f
}

/**
 * Ends a round-video recording. It clears the gesture and lock state, blocks further recording,
 * stops the camera only while it is taking video, and shows the overlay for 3 s.
 */
fun stopVoiceRecording(
    recorder: RoundVideoRecorder,
    scope: CoroutineScope,
    isRecording: MutableState<Boolean>,
    dragOffset: MutableState<Float>,
    lockOffset: MutableState<Float>,
    isLocked: MutableState<Boolean>,
    overlayVisible: MutableState<Boolean>
) {
    isRecording.value = false
    dragOffset.value = 0f
    lockOffset.value = 0f
    isLocked.value = false
    overlayVisible.value = true
    recorder.recordingEnabled = false
    recorder.cameraView?.takeIf { it.isTakingVideo }?.stopVideo()
    // The overlay is hidden after 3000 ms unless [scope] is cancelled first.
    scope.launch { delay(3000L); overlayVisible.value = false }
}

/**
 * Ends a voice recording and sends it. The file is kept only when the recorder reports a completed
 * stop and the file exists and is not empty. Its duration is whole seconds since startTime, at
 * least 1: 2500 ms gives 2, and 400 ms gives 1. Files over 10 MB set [errorMessage] and are
 * deleted. Any other file goes to sendLocalMessage.
 */
fun finishVoiceRecording(
    recorder: VideoRecorder,
    isRecording: MutableState<Boolean>,
    dragOffset: MutableState<Float>,
    lockOffset: MutableState<Float>,
    isSending: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    appConfig: AppConfig,
    chatId: Long,
    scope: CoroutineScope,
    peerId: Long,
    canPost: MutableState<Boolean?>,
    unreadCount: MutableIntState,
    replyTarget: MutableState<ChatMessage?>,
    editTarget: MutableState<String>,
    pendingUploads: MutableState<List<ChatMessage>>,
    failedSend: MutableState<Set<String>>,
    listState: LazyListState,
    lastUpdateTime: MutableLongState,
    lastMessageId: MutableLongState
) {
    isRecording.value = false
    dragOffset.value = 0f
    lockOffset.value = 0f
    val file = recorder.outputFile
    val completed = recorder.stopRecording()
    // The output file is cleared before the checks, so the recorder never hands the same file out
    // twice.
    recorder.outputFile = null
    val result =
        if (file != null && completed && file.exists() && file.length() != 0L) {
            file to ((System.currentTimeMillis() - recorder.startTime) / 1000L).toInt()
                .coerceAtLeast(1)
        } else {
            // A failed or empty recording is deleted, and nothing is sent.
            file?.delete(); null
        }
    // The busy flag is cleared whether or not a file is sent.
    isSending.value = false
    result?.let { (fileToSend, durationSeconds) ->
        val length = fileToSend.length()
        // Voice messages are limited to 10 MB
        val mediaError =
            if (length <= 0L || length <= 10485760L) null
            else "File too large (max ${String.format("%.0f", 10485760L / 1.048576E06)} MB)"
        if (mediaError != null) {
            errorMessage.value = mediaError
            fileToSend.delete()
            return@let
        }
        sendLocalMessage(
            appConfig, chatId, scope, peerId, canPost, unreadCount, replyTarget, editTarget,
            pendingUploads, failedSend, listState, lastUpdateTime, lastMessageId,
            "file://${fileToSend.absolutePath}",
            "#voice=${durationSeconds}",
            "[voice:${durationSeconds}s]",
            "audio/mp4",
            10485760L,
            CacheFileCleaner(fileToSend, null)
        )
    }
}

/**
 * Loads the next older page. The cursor is the smallest id among confirmed rows with text or an
 * image. Only rows below that cursor are kept, and they go through updateMessageList as an older
 * page, so the list does not scroll. [isLoading] guards against overlapping calls and is cleared
 * on every path after it is set.
 */
suspend fun loadOlderMessages(
    chatId: Long,
    offsetId: Long,
    isLoading: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    pageNumber: MutableIntState,
    messages: MutableState<List<ChatMessage>>,
    fromId: MutableLongState,
    toId: MutableLongState,
    cleared: MutableState<Set<Long>>,
    appliedBatchKeys: MutableState<Set<String>>,
    recentSentIdProtection: ConcurrentHashMap<Long, Long>,
    isInitialLoad: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    listState: LazyListState,
    newBelowCount: MutableIntState,
    scope: CoroutineScope
) {
    val chatIdSnapshot = chatId
    // Returns at once while a load is running, once no more pages remain, or when hasPositiveCount
    // rejects the chat.
    if (isLoading.value || !hasMore.value || !hasPositiveCount(chatIdSnapshot, pageNumber)) return
    // Example: rows 41 and 40 have text and row 39 has neither text nor an image, so beforeId is
    // 40. With no such row, nothing is loaded.
    val beforeId = messages.value.asSequence().filter { it.hasContent() }
        .minOfOrNull { it.id } ?: return
    isLoading.value = true
    // A request failure leaves [hasMore] unchanged, so a later call can try again.
    val json = runCatching {
        ApiClient.getChatMessages(
            chatId = chatIdSnapshot.toInt(),
            page = pageNumber.intValue,
            beforeId = beforeId,
            fromId = fromId.longValue,
            toId = toId.longValue
        )
    }.getOrElse {
        isLoading.value = false
        return
    }

    // Parse or merge failures are swallowed here, and [isLoading] is still cleared below.
    runCatching {
        if (!json.optBoolean("error", false)) {
            val olderMessages = json.parseMessages(offsetId)
                .filter { it.id in 1 until beforeId }
            if (olderMessages.isEmpty()) {
                hasMore.value = false
            } else {
                // A server flag of 1 means more pages; without the flag, the current value stays.
                if (json.has("hasMore")) hasMore.value = json.optInt("hasMore", 1) == 1
                // Not a full replace, so rows are pruned only inside the id range of this page,
                // and only when the page has at least two ids.
                updateMessageList(
                    cleared = cleared,
                    messages = messages,
                    appliedBatchKeys = appliedBatchKeys,
                    recentSentIdProtection = recentSentIdProtection,
                    isInitialLoad = isInitialLoad,
                    isAtBottom = isAtBottom,
                    listState = listState,
                    newBelowCount = newBelowCount,
                    scope = scope,
                    newList = olderMessages,
                    jumpToBottom = false,
                    appendOlderPage = true
                )
            }
        }
    }
    isLoading.value = false
}

/**
 * Loads the newest page (beforeId 0). It updates permissions, peer status, header fields and chat
 * ids from the response, then replaces the list with updateMessageList in full-replace mode.
 * Errors reach [errorMessage] only while no messages are shown, so a failed refresh keeps the
 * current list quietly.
 */
suspend fun loadChatInfo(
    chatId: Long,
    msgId: Long,
    context: Context,
    listState: LazyListState,
    chatIdState: MutableIntState,
    chatTypeState: MutableIntState,
    memberCountState: MutableIntState,
    unreadCountState: MutableIntState,
    fromIdState: MutableLongState,
    toIdState: MutableLongState,
    lastSeenState: MutableLongState,
    msgIdState: MutableLongState,
    canPost: MutableState<Boolean?>,
    messages: MutableState<List<ChatMessage>>,
    errorMessage: MutableState<String?>,
    isVerified: MutableState<Boolean>,
    isPro: MutableState<Boolean>,
    isOnline: MutableState<Boolean>,
    titleState: MutableState<String>,
    avatarUrlState: MutableState<String>,
    inviteCodeState: MutableState<String?>,
    roleState: MutableState<String>,
    hasChatState: MutableState<Boolean>,
    chatMutedState: MutableState<Boolean>,
    cleared: MutableState<Set<Long>>,
    appliedBatchKeys: MutableState<Set<String>>,
    isInitialLoad: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    recentSentIdProtection: ConcurrentHashMap<Long, Long>,
    scope: CoroutineScope,
    isFirstLoad: Boolean,
    keepScroll: Boolean
) {
    if (!hasPositiveCount(chatId, chatIdState)) return
    val json = runCatching {
        ApiClient.getChatMessages(
            chatId = chatId.toInt(),
            page = chatIdState.intValue,
            beforeId = 0L,
            fromId = fromIdState.longValue,
            toId = toIdState.longValue
        )
    }.getOrElse { t ->
        if (messages.value.isEmpty()) errorMessage.value = t.message ?: "Network error"
        return
    }

    runCatching {
        if (json.optBoolean("error", false)) {
            // On a server error, an unknown posting right becomes true.
            if (canPost.value == null) canPost.value = true
            if (messages.value.isEmpty()) {
                errorMessage.value = json.optString("error_description", "Could not load chat")
            }
            return
        }
        // A successful response clears any earlier load error.
        errorMessage.value = null
        if (json.has("canPost")) canPost.value = json.optBoolean("canPost", true)
        else if (canPost.value == null) canPost.value = true
        if (json.has("peerVerify")) isVerified.value = json.optInt("peerVerify", 0) > 0
        if (json.has("peerPro")) isPro.value = json.optInt("peerPro", 0) > 0
        if (json.has("peerOnline")) isOnline.value = json.optBoolean("peerOnline", false)
        if (json.has("peerLastSeen")) lastSeenState.longValue = json.optLong("peerLastSeen", 0L)

        // Title, photo, type, invite code, role and member count are taken only on the first load
        // or while [chatId] is not positive. A blank title, photo or invite code never overwrites
        // a known one.
        if (isFirstLoad || chatId <= 0) {
            json.optString("title").let { if (!it.isBlank()) titleState.value = it }
            json.optString("photoUrl").let { if (!it.isBlank()) avatarUrlState.value = it }
            if (json.has("chatType")) chatTypeState.intValue = json.optInt("chatType", chatTypeState.intValue)
            json.optString("inviteCode").takeIf { !it.isBlank() }?.let { inviteCodeState.value = it }
            if (json.has("role")) roleState.value = json.optString("role")
            if (json.has("memberCount")) memberCountState.intValue = json.optInt("memberCount", memberCountState.intValue)
        }
        // Server ids replace the local ones, so later pages and realtime filtering use the chat id
        // the server returned.
        if (json.has("chatId")) chatIdState.intValue = json.optInt("chatId", chatIdState.intValue)
        if (json.has("chatFromUserId")) fromIdState.longValue = json.optLong("chatFromUserId", fromIdState.longValue)
        if (json.has("chatToUserId")) toIdState.longValue = json.optLong("chatToUserId", toIdState.longValue)
        if (json.has("msgId")) msgIdState.longValue = json.optLong("msgId", msgIdState.longValue)
        // Mute state is read only once a positive chat id is known.
        if (chatIdState.intValue > 0) {
            hasChatState.value = true
            chatMutedState.value = ChatMutes.isChatMuted(chatIdState.intValue, context)
        }
        // A full replace prunes every confirmed row from the page's smallest id upward that the
        // page lacks, apart from rows sent within the last minute. [unreadCountState] takes the
        // new-below count, and [keepScroll] forces the snap to the bottom.
        updateMessageList(
            cleared = cleared,
            messages = messages,
            appliedBatchKeys = appliedBatchKeys,
            recentSentIdProtection = recentSentIdProtection,
            isInitialLoad = isInitialLoad,
            isAtBottom = isAtBottom,
            listState = listState,
            newBelowCount = unreadCountState,
            scope = scope,
            newList = json.parseMessages(msgId),
            jumpToBottom = keepScroll,
            fullReplace = true
        )
    }.onFailure { t ->
        if (messages.value.isEmpty()) errorMessage.value = t.message ?: "Network error"
    }
}

/**
 * Sends a picked image or GIF. It checks the busy flag and the chat, rejects content over 5 MB,
 * takes and clears the caption for non-GIF picks, and settles the MIME type. It then calls
 * sendLocalMessage with a step that copies the content into the outbox.
 */
fun attachPickedMedia(
    context: Context,
    isBusy: MutableState<Boolean?>,
    chatId: Long,
    chatIdState: MutableIntState,
    uploadError: MutableState<String?>,
    captionText: MutableState<String>,
    appConfig: AppConfig,
    toId: Long,
    scope: CoroutineScope,
    replyTarget: MutableState<ChatMessage?>,
    editTarget: MutableState<String>,
    pendingUploads: MutableState<List<ChatMessage>>,
    failedSend: MutableState<Set<String>>,
    listState: LazyListState,
    lastUpdateTime: MutableLongState,
    lastMessageId: MutableLongState,
    uri: Uri,
    isGif: Boolean
) {
    if (isBusy.value == false || !hasPositiveCount(chatId, chatIdState)) return

    // Images are limited to 5 MB
    val mediaError = fileSizeError(querySize(context, uri), 5242880L)
    if (mediaError != null) {
        // On a size error, nothing is sent and the caption stays in the field.
        uploadError.value = mediaError
        return
    }
    // A GIF goes without a caption and leaves the caption field untouched.
    val message = if (isGif) "" else captionText.value.trim().also { captionText.value = "" }
    // When the resolver knows no type, GIF picks fall back to image/gif and all other picks to
    // image/jpeg.
    val contentType = context.contentResolver.getType(uri) ?: if (isGif) "image/gif" else "image/jpeg"
    sendLocalMessage(
        appConfig, toId, scope, chatId, isBusy, chatIdState, replyTarget, editTarget,
        pendingUploads, failedSend, listState, lastUpdateTime, lastMessageId,
        uri.toString(), "", message, contentType, 5242880L,
        // The picked content is copied into the outbox when the upload reads it; an unknown MIME
        // type gives "jpg".
        { _: Continuation<File?> ->
            AttachmentStore.copyUriToOutbox(
                context, uri, MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType) ?: "jpg"
            )
        }
    )
}

/** Voice-record bar: pulsing dot and timer, then either a "‹ Slide to cancel" hint that
 *  fades and slides with [slideOffset] (the negative pixel drag), or, once locked, a
 *  cancel button and a "Recording…" label. */
@Composable
internal fun VoiceRecordingBar(
    elapsedMs: Long,
    isLocked: Boolean,
    slideOffset: Float,
    onCancel: () -> Unit,
) {
    val c = LocalAppColors.current
    val s = TallarelLocale.getLocalStrings().current

    val infinite = rememberInfiniteTransition(label = "rec")
    // The dot fades from full to 0.2 alpha over 600 ms and back, repeating for as long as the bar
    // is shown.
    val dotAlpha = infinite.animateFloat(
        initialValue = 1f,
        targetValue = 0.2f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "dot",
    )
    // Example: 75 400 ms is 75 s, shown as "1:15".
    val elapsed = (elapsedMs / 1000).toInt()
    val timer = "%d:%02d".format(elapsed / 60, elapsed % 60)
    Row(
        Modifier.fillMaxWidth().height(44.dp).padding(start = 10.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isLocked) {
            // cancel button, shown only once the recording is locked
            IconButton(onCancel, Modifier.size(36.dp)) {
                VoiceRecordIcon(mode = VoiceIconMode.Cancel, tint = c.error)
            }
            Spacer(Modifier.width(4.dp))
        }
        Box(
            Modifier.size(10.dp).clip(CircleShape).background(c.error.copy(alpha = dotAlpha.value))
        )
        Spacer(Modifier.width(8.dp))
        Text(timer, color = c.textPrimary, style = MaterialTheme.typography.bodyLarge)
        // The weighted spacer pushes the hint or label to the end of the row.
        Spacer(Modifier.weight(1f))
        if (!isLocked) {
            // The lambda shifts the hint sideways by the drag in whole pixels; it is rebuilt only
            // when [slideOffset] changes.
            val slide: Density.() -> IntOffset = remember(slideOffset) {
                { IntOffset(slideOffset.toInt(), 0) }
            }
            // Alpha is 1 + slideOffset / 300, kept within 0.25..1. A drag of -150 px gives 0.5,
            // any drag of -225 px or more gives 0.25, and no drag gives 1.
            Text(
                if (s.t1) "‹  برای لغو بکشید" else "‹  Slide to cancel",
                color = c.textSecondary.copy(alpha = (1f + slideOffset / 300f).coerceIn(0.25f, 1f)),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.offset(slide),
            )
        } else {
            Text(
                if (s.t1) "در حال ضبط…" else "Recording…",
                color = c.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

