package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import api.ChatMutes
import api.ChatApi
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.fileSizeError
import util.queryFileSize

fun resetVoiceRecording(
    recorder: VideoRecorder,
    isRecording: MutableState<Boolean>,
    isCancelled: MutableState<Boolean>,
    dragOffset: MutableState<Float>,
    lockOffset: MutableState<Float>
) {
    // Any failure while stopping or deleting is swallowed so the UI state below is always reset.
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
    recorder.cameraView?.takeIf { it.g() }?.j()
    // The overlay hides after 3 s. If the scope is cancelled first, it stays visible.
    scope.launch { delay(3000L); overlayVisible.value = false }
}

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
    editTarget: MutableState<ChatMessage?>,
    pendingUploads: MutableState<List<String>>,
    failedSend: MutableState<Boolean>,
    listState: LazyListState,
    lastUpdateTime: MutableLongState,
    lastMessageId: MutableLongState
) {
    isRecording.value = false
    dragOffset.value = 0f
    lockOffset.value = 0f
    // The file is read before outputFile is cleared so it can still be sent or deleted.
    val file = recorder.outputFile
    val completed = recorder.stopRecording()
    recorder.outputFile = null
    // A result exists only for a completed, non-empty file. Duration is whole seconds with a floor
    // of 1, so 400 ms gives 1 and 2500 ms gives 2. Otherwise the file is deleted.
    val result =
        if (file != null && completed && file.exists() && file.length() != 0L) {
            file to ((System.currentTimeMillis() - recorder.startTime) / 1000L).toInt()
                .coerceAtLeast(1)
        } else {
            file?.delete(); null
        }
    isSending.value = false
    result?.let { (fileToSend, durationSeconds) ->
        val length = fileToSend.length()
        // Voice messages are limited to 10 MB
        val mediaError =
            if (length <= 0L || length <= 10485760L) null
            else "File too large (max ${String.format("%.0f", 10485760L / 1.048576E06)} MB)"
        if (mediaError != null) {
            errorMessage.value = mediaError
            // An oversized recording is deleted and nothing is sent.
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
            CacheFileCleaner(fileToSend)
        )
    }
}

suspend fun loadOlderMessages(
    chatId: Long,
    offsetId: Long,
    isLoading: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    pageNumber: MutableIntState,
    messages: MutableState<List<ChatMessage>>,
    fromId: MutableLongState,
    toId: MutableLongState,
    pinnedMessage: MutableState<ChatMessage?>,
    typingUsers: MutableState<List<String>>,
    uploadCache: ConcurrentHashMap<String, Any>,
    connectionState: MutableState<String>,
    pendingUploads: MutableState<List<String>>,
    listState: LazyListState,
    unreadCount: MutableIntState,
    scope: CoroutineScope
) {
    val chatIdSnapshot = chatId
    // Returns without touching isLoading when a load is already running, no further pages are
    // expected, or hasPositiveCount rejects the chat.
    if (readFlag(isLoading) || !hasMore.value || !hasPositiveCount(chatIdSnapshot, pageNumber)) return
    // The cursor is the smallest id among messages with content. If none has content there is no
    // cursor and nothing is requested.
    val beforeId = messages.value.asSequence().filter { it.hasContent() }
        .minOfOrNull { it.id } ?: return
    // Set only after every early return, so each exit from here on must clear it: the network
    // failure below and the final clearFlag.
    isLoading.value = true
    val json = runCatching {
        ChatApi.getChatMessages(
            chatId = chatIdSnapshot,
            page = pageNumber.intValue,
            beforeId = beforeId,
            fromId = fromId.longValue,
            toId = toId.longValue
        )
    }.getOrElse {
        clearFlag(isLoading)
        return
    }

    runCatching {
        if (!json.optBoolean("error", false)) {
            val olderMessages = parseMessages(json, offsetId)
                .filter { it.id in 1 until beforeId }
            // An empty filtered page ends paging even if the server reports more.
            if (olderMessages.isEmpty()) {
                hasMore.value = false
            } else {
                // The server flag overrides only when present. A value of 1 keeps paging and any
                // other value stops it.
                if (json.has("hasMore")) hasMore.value = json.optInt("hasMore", 1) == 1
                updateMessageList(
                    pinnedMessage = pinnedMessage,
                    messages = messages,
                    typingUsers = typingUsers,
                    uploadCache = uploadCache,
                    connectionState = connectionState,
                    pendingUploads = pendingUploads,
                    listState = listState,
                    unreadCount = unreadCount,
                    scope = scope,
                    list = olderMessages,
                    keepScroll = false,
                    append = true
                )
            }
        }
    }
    // Reached on success, on an error response and on a parse failure, since runCatching swallows
    // the last.
    clearFlag(isLoading)
}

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
    pinnedMessage: MutableState<ChatMessage?>,
    typingUsers: MutableState<List<String>>,
    connectionState: MutableState<String>,
    pendingUploads: MutableState<List<String>>,
    uploadCache: ConcurrentHashMap<String, Any>,
    scope: CoroutineScope,
    isFirstLoad: Boolean,
    keepScroll: Boolean
) {
    if (!hasPositiveCount(chatId, chatIdState)) return
    val json = runCatching {
        ChatApi.getChatMessages(
            chatId = chatId,
            page = chatIdState.intValue,
            beforeId = 0L,
            fromId = fromIdState.longValue,
            toId = toIdState.longValue
        )
    }.getOrElse { t ->
        if (readList(messages).isEmpty()) errorMessage.value = t.message ?: "Network error"
        return
    }

    runCatching {
        if (json.optBoolean("error", false)) {
            // canPost is set to true only while it is still undetermined (null), even for an error
            // response.
            if (canPost.value == null) canPost.value = true
            if (readList(messages).isEmpty()) {
                errorMessage.value = json.optString("error_description", "Could not load chat")
            }
            return
        }
        errorMessage.value = null
        if (json.has("canPost")) canPost.value = json.optBoolean("canPost", true)
        else if (canPost.value == null) canPost.value = true
        if (json.has("peerVerify")) isVerified.value = json.optInt("peerVerify", 0) > 0
        if (json.has("peerPro")) isPro.value = json.optInt("peerPro", 0) > 0
        if (json.has("peerOnline")) isOnline.value = json.optBoolean("peerOnline", false)
        if (json.has("peerLastSeen")) lastSeenState.longValue = json.optLong("peerLastSeen", 0L)

        // Header fields are applied only on the first load or when chatId is 0 or below. Blank
        // title, photo and invite code never overwrite existing values.
        if (isFirstLoad || chatId <= 0) {
            json.optString("title").let { if (!it.isBlank()) titleState.value = it }
            json.optString("photoUrl").let { if (!it.isBlank()) avatarUrlState.value = it }
            if (json.has("chatType")) chatTypeState.intValue = json.optInt("chatType", chatTypeState.intValue)
            json.optString("inviteCode").takeIf { !it.isBlank() }?.let { inviteCodeState.value = it }
            if (json.has("role")) roleState.value = json.optString("role")
            if (json.has("memberCount")) memberCountState.intValue = json.optInt("memberCount", memberCountState.intValue)
        }
        // Ids are refreshed on every load, and these server values feed the next request.
        if (json.has("chatId")) chatIdState.intValue = json.optInt("chatId", chatIdState.intValue)
        if (json.has("chatFromUserId")) fromIdState.longValue = json.optLong("chatFromUserId", fromIdState.longValue)
        if (json.has("chatToUserId")) toIdState.longValue = json.optLong("chatToUserId", toIdState.longValue)
        if (json.has("msgId")) msgIdState.longValue = json.optLong("msgId", msgIdState.longValue)
        // The mute state is looked up only once a positive chat id is known.
        if (chatIdState.intValue > 0) {
            hasChatState.value = true
            chatMutedState.value = ChatMutes.isChatMuted(chatIdState.intValue, context)
        }
        updateMessageList(
            pinnedMessage = pinnedMessage,
            messages = messages,
            typingUsers = typingUsers,
            uploadCache = uploadCache,
            connectionState = connectionState,
            pendingUploads = pendingUploads,
            listState = listState,
            unreadCount = unreadCountState,
            scope = scope,
            list = parseMessages(json, msgId),
            keepScroll = keepScroll,
            resetFocus = true
        )
    }.onFailure { t ->
        if (readList(messages).isEmpty()) errorMessage.value = t.message ?: "Network error"
    }
}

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
    editTarget: MutableState<ChatMessage?>,
    pendingUploads: MutableState<List<String>>,
    failedSend: MutableState<Boolean>,
    listState: LazyListState,
    lastUpdateTime: MutableLongState,
    lastMessageId: MutableLongState,
    uri: Uri,
    isGif: Boolean
) {
    // Only an explicit false blocks sending. A null value lets the upload proceed.
    if (isBusy.value == false || !hasPositiveCount(chatId, chatIdState)) return

    // Images are limited to 5 MB
    val mediaError = fileSizeError(queryFileSize(context, uri), 5242880L)
    if (mediaError != null) {
        uploadError.value = mediaError
        return
    }
    // A GIF is sent without a caption and leaves the caption field untouched. Otherwise the
    // caption is trimmed and the field cleared.
    val message = if (isGif) "" else captionText.value.trim().also { captionText.value = "" }
    // Falls back to a type chosen by isGif when the resolver reports none.
    val contentType = context.contentResolver.getType(uri) ?: if (isGif) "image/gif" else "image/jpeg"
    sendLocalMessage(
        appConfig, toId, scope, chatId, isBusy, chatIdState, replyTarget, editTarget,
        pendingUploads, failedSend, listState, lastUpdateTime, lastMessageId,
        uri.toString(), "", message, contentType, 5242880L,
        UriExportTask(context, uri, contentType)
    )
}
