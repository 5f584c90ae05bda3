/*
 * Renders one conversation screen in Compose: a header, a message list, a composer and the sheets
 * and dialogs that act on single messages. ChatScreen keeps its state in remembered variables.
 * Most of them reset when peerId or groupId changes. A LaunchedEffect fills this state from
 * ApiClient.openChat, and later effects refine it: realtime events, older pages, read marks and
 * group info. The list shows the loaded messages merged with PendingUploads, then filtered by the
 * search query. Sends, edits and deletes run in coroutines that write back into the same state.
 * While a photo or video editor is open, it replaces the whole screen through an early return, and
 * the effects registered before that return stay active.
 */
@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.chat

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
import androidx.compose.animation.core.RepeatMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import app.i18n.TallarelLocale
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.applyTextDirection
import app.media.editor.MediaEditorScreen
import app.media.editor.VideoEditorScreen
import app.chat.util.ChatSupport
import app.ui.ActionSheet
import app.ui.SheetAction
import ui.components.EmptyState
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import ui.components.VerifiedName

/**
 * Shows a name followed by three dots that rise and brighten one after another, driven by a single
 * phase value shared by all three dots.
 */
@Composable
fun TypingSubtitle(
    name: String
) {
    val colors = LocalAppColors.current
    val transition = rememberInfiniteTransition(label = "typing")
    // The phase climbs linearly from 0 to 3 every 1100 ms and then restarts at 0, so each dot gets
    // one third of the cycle (about 367 ms) for its bounce.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1100, easing = LinearEasing)
        ),
        label = "typingPhase"
    )

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = name,
            color = colors.accent,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(modifier = Modifier.width(3.dp))
        // distance is how far the phase has moved past this dot, wrapped into [0, 3). The +3 is
        // there because Kotlin's % keeps the sign of the left side: at phase 0.2 for dot 2, the
        // raw value is -1.8, and adding 3 gives 1.2. A dot moves only while distance < 1,
        // following sin(distance·π), which goes 0 → 1 → 0. At phase 1.5, dot 1 has distance 0.5
        // and wave 1, while dots 0 and 2 have distances 1.5 and 2.5 and wave 0.
        repeat(3) { index ->
            val wave = ((phase - index + 3f) % 3f).let { distance ->
                if (distance < 1f) sin(distance * Math.PI).toFloat() else 0f
            }
            // wave lifts the dot by up to 3 dp and raises its alpha from 0.5 at rest to 1.0 at the
            // peak.
            Box(
                modifier = Modifier
                    .padding(horizontal = 1.dp)
                    .offset(y = (-3f * wave).dp)
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(
                        colors.accent.copy(alpha = 0.5f + wave * 0.5f)
                    )
            )
        }
    }
}

/**
 * Hosts the whole conversation: a private chat when peerId > 0, or a group or channel reached
 * through groupId. chatType is a hint, and openChat or loadGroupInfo can override it.
 * jumpToMessageId > 0 makes the list scroll to that message and highlight it once history has
 * loaded. onOpenGroupInfo is used only when the header is tapped in a group by an owner or admin.
 */
@Composable
fun ChatScreen(
    peerId: Long,
    groupId: Int = 0,
    peerName: String,
    peerUsername: String,
    peerPhoto: String,
    lastMessageId: Long = 0L,
    lastReadId: Long = 0L,
    onBack: () -> Unit,
    onOpenProfile: (Long) -> Unit,
    chatType: Int = 0,
    jumpToMessageId: Int = 0,
    onOpenGroupInfo: () -> Unit = {},
) {
    val colors = TallarelThemeTokens.colors
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Opened by group id without a peer: a group or a channel.
    val isGroupChat = peerId <= 0L && groupId > 0
    // The signed-in user's id; it is passed with every ApiClient call that needs to know who is
    // acting.
    val myId = App.instance().userId
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Created once for the screen's lifetime and handed to ChatInputBar; the pause observer below
    // stops it if a recording is running.
    val voiceRecorder = remember { VideoRecorder(context) }

    // These copies start from the parameters and are reset when a parameter changes. loadPeer and
    // openChat then overwrite them with server values, and the header reads them rather than the
    // raw parameters.
    var currentPeerName by remember(peerName) { mutableStateOf(peerName) }
    var currentPeerUsername by remember(peerUsername) { mutableStateOf(peerUsername) }
    var currentPeerPhoto by remember(peerPhoto) { mutableStateOf(peerPhoto) }
    var currentGroupId by remember(groupId) { mutableIntStateOf(groupId) }
    var newestMessageId by remember(lastMessageId) { mutableLongStateOf(lastMessageId) }
    var readUpToId by remember(lastReadId) { mutableLongStateOf(lastReadId) }
    var firstUnreadId by remember { mutableLongStateOf(0L) }
    // Keyed on the chat identity, so switching to another chat restarts paging: it assumes older
    // messages exist until a page comes back empty.
    var hasOlderMessages by remember(groupId, peerId) { mutableStateOf(true) }
    var loadingOlder by remember(groupId, peerId) { mutableStateOf(false) }
    // isLoading, loadError and messages are not keyed. They keep the previous chat's values until
    // the openChat effect for the new keys writes over them.
    var isLoading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // messages holds the loaded history in server order. loadedMessageIds mirrors its ids so that
    // realtime events and older pages can skip duplicates without scanning the list.
    var messages by remember { mutableStateOf<List<ChatMessage>>(emptyList()) }
    var loadedMessageIds by remember { mutableStateOf<Set<Long>>(emptySet()) }
    var pendingReadIds by remember(groupId, peerId) { mutableStateOf<Set<Long>>(emptySet()) }
    // Ids deleted during this session, by this user or by a realtime event. The older-page loader
    // filters them out so that a later page cannot bring a deleted message back.
    var removedMessageIds by remember(groupId, peerId) { mutableStateOf<Set<Long>>(emptySet()) }
    // The draft is marked-up text, loaded from ChatDrafts once and saved back on dispose. Every
    // edit of the input goes through this value.
    var draftText by remember { mutableStateOf(ChatDrafts.draftFor(groupId, peerId)) }
    var inputValue by remember { mutableStateOf(TextFieldValue("")) }
    var inputSpans by remember { mutableStateOf<List<FmtSpan>>(emptyList()) }
    // Remembers which draft text is already parsed into inputValue. It starts as null, so the
    // block below parses the stored draft on the first composition.
    var syncedDraft by remember { mutableStateOf<String?>(null) }
    var linkEditRange by remember { mutableStateOf<TextRange?>(null) }

    // The draft is stored as marked-up text; parse it into the field whenever it changes.
    if (draftText != syncedDraft) {
        // The parsed plain text goes into the field with the cursor at its end, and the spans are
        // kept apart for formatting. onValueChange sets syncedDraft itself, so normal typing skips
        // this block and the cursor is not moved. Programmatic writes do pass through it and move
        // the cursor to the end: loading an edit target, clearing the draft, appending an emoji,
        // and the toolbar, which resets syncedDraft to null.
        val parsed = RichText.parse(draftText)
        inputValue = TextFieldValue(parsed.text, TextRange(parsed.text.length))
        inputSpans = parsed.spans
        syncedDraft = draftText
    }

    // Time of the last typing notice sent; onValueChange compares it with ChatUi.typingInterval to
    // send at most one notice per interval.
    var lastTypingSentAt by remember { mutableLongStateOf(0L) }
    var sendingInProgress by remember { mutableStateOf(false) }
    // Serialises sends and edits, so that two quick taps on send reach ApiClient one after the
    // other rather than at the same time.
    val sendMutex = remember { Mutex() }
    var toastMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on currentGroupId and true for any positive group id. It triggers the loadGroupInfo
    // effect whenever openChat reports a group.
    var isMember by remember(currentGroupId) { mutableStateOf(currentGroupId > 0) }
    var menuExpanded by remember { mutableStateOf(false) }
    var searchOpen by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    var showDeleteChatDialog by remember { mutableStateOf(false) }
    var seenByMessage by remember { mutableStateOf<ChatMessage?>(null) }
    var actionTarget by remember { mutableStateOf<ChatMessage?>(null) }
    var replyTarget by remember(peerId, groupId) { mutableStateOf<ChatMessage?>(null) }
    var editTarget by remember(peerId, groupId) { mutableStateOf<ChatMessage?>(null) }
    var deleteTarget by remember { mutableStateOf<ChatMessage?>(null) }
    val clipboard = LocalClipboardManager.current
    var seenByList by remember { mutableStateOf<List<SeenByEntry>>(emptyList()) }
    var seenByExpanded by remember { mutableStateOf(false) }
    // Read from ChatMutes for the current group and recomputed when the group id changes;
    // toggleMute writes both ChatMutes and this value.
    var isMuted by remember(currentGroupId) { mutableStateOf(ChatMutes.isChatMuted(currentGroupId, context)) }
    var stickerPanelOpen by remember { mutableStateOf(false) }
    // Three-valued. null means not known yet, and is used only when the caller says channel
    // (chatType 2); false means read-only; true means the user may post. Actions check canPost !=
    // false, so an unknown value still lets them through, but the composer layout further down
    // treats null as "show nothing" for channels.
    var canPost by remember(peerId, groupId) { mutableStateOf<Boolean?>(if (chatType == 2) null else true) }
    var peerVerified by remember(peerId, groupId) { mutableStateOf(false) }
    var peerPremium by remember(peerId, groupId) { mutableStateOf(false) }
    var peerOnline by remember(peerId, groupId) { mutableStateOf(false) }
    var peerLastSeen by remember(peerId, groupId) { mutableLongStateOf(0L) }
    var typingUserName by remember(peerId, groupId) { mutableStateOf<String?>(null) }
    var typingAt by remember(peerId, groupId) { mutableLongStateOf(0L) }
    var channelUsername by remember(peerId, groupId) { mutableStateOf("") }
    // 1 = group, 2 = channel, 0 = private chat.
    var chatKind by remember(peerId, groupId) {
        // A chatType of 1 or 2 is used as given. Any other value is derived from how the screen
        // was opened: chatType 0 with peerId 0 and groupId 7 gives 1 (group), and chatType 0 with
        // peerId 42 gives 0 (private).
        mutableIntStateOf(if (chatType != 1 && chatType != 2) (if (isGroupChat) 1 else 0) else chatType)
    }
    var myRole by remember(peerId, groupId) { mutableStateOf("") }
    var memberCount by remember(peerId, groupId) { mutableIntStateOf(0) }
    var historyLoaded by remember(peerId, groupId) { mutableStateOf(false) }
    var newMessagesCount by remember(peerId, groupId) { mutableIntStateOf(0) }
    var highlightedMessageId by remember(peerId, groupId) { mutableStateOf<Long?>(null) }
    var isRecording by remember { mutableStateOf(false) }
    var recordingLocked by remember { mutableStateOf(false) }
    var recordAmplitude by remember { mutableFloatStateOf(0f) }
    var recordDragOffset by remember { mutableFloatStateOf(0f) }
    // Start time and elapsed time of a voice recording. The ticker effect below updates
    // recordElapsed, which the input bar shows.
    var recordStartedAt by remember { mutableStateOf(0L) }
    var recordElapsed by remember { mutableStateOf(0L) }
    var attachSheetOpen by remember { mutableStateOf(false) }
    var recordCancelled by remember { mutableStateOf(false) }
    var notice by remember { mutableStateOf<String?>(null) }
    var noticeAt by remember { mutableLongStateOf(0L) }
    // Keyed on noticeAt, so every new timestamp restarts the wait. The notice is cleared only
    // after ChatUi.awaitAutoDismiss returns without being cancelled.
    LaunchedEffect(noticeAt) {
        if (noticeAt > 0L) {
            ChatUi.awaitAutoDismiss()
            notice = null
        }
    }
    var videoNoteRecording by remember { mutableStateOf(false) }
    var videoNotePreview by remember { mutableStateOf(false) }
    // Records round video notes. Its listener is set on every composition, and it is cancelled on
    // pause or from the overlay.
    val videoNoteRecorder = remember { RoundVideoRecorder(context) }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val inputInteraction = remember { MutableInteractionSource() }
    // Reported by the message list. While it is false, incoming realtime messages raise
    // newMessagesCount for the scroll-to-bottom badge.
    var atBottom by remember { mutableStateOf(false) }
    var keyboardOpen by remember { mutableStateOf(false) }

    // Provided to the message list through LocalChatEnvironment. It is rebuilt when the group, the
    // peer name or the language changes. Its callback drops a message by id from messages, which
    // feeds displayedMessages and the list.
    val chatEnvironment = remember(currentGroupId, currentPeerName, strings.isPersian) {
        ChatEnvironment(currentGroupId, currentPeerName) { messageId ->
            messages = messages.filterNot { it.id == messageId }
        }
    }

    // Upload state keyed by message localKey. It is collected here so that progress changes
    // recompose the list.
    val pendingUploads by PendingUploads.state.collectAsState()
    // Messages still uploading are merged into the loaded history.
    val displayedMessages = remember(messages, pendingUploads, currentGroupId, peerId) {
        // When nothing is uploading, the loaded list is used as it is and no merge work is done.
        if (pendingUploads.isEmpty()) {
            messages
        } else {
            // Local keys of messages already loaded. An upload whose message is already in the
            // list only updates that row and is not added a second time.
            val knownKeys = HashSet<String>()
            for (message in messages) {
                knownKeys.add(message.localKey)
            }
            val merged = messages.map { message ->
                val upload = pendingUploads[message.localKey]
                if (upload != null) {
                    // withUpload receives uploading = !failed, the failed flag, and a progress
                    // that is forced to -1 when the upload failed, so a failed upload never shows
                    // partial progress.
                    message.withUpload(!upload.failed, upload.failed, if (upload.failed) -1f else upload.progress)
                } else {
                    message
                }
            }
            // Uploads not yet in the history are added only if they belong to this chat: same
            // positive group id, or no group and the same peer. With currentGroupId 0 and peerId
            // 42, an upload for peer 42 with groupId 0 is shown, and one with groupId 5 is not.
            val extra = pendingUploads.values
                .filter { upload ->
                    !knownKeys.contains(upload.key) &&
                        ((currentGroupId > 0 && upload.groupId == currentGroupId) ||
                            (upload.groupId <= 0 && peerId > 0L && upload.peerId == peerId))
                }
                .map { upload ->
                    upload.message.withUpload(!upload.failed, upload.failed, if (upload.failed) -1f else upload.progress)
                }
            (extra + merged).sortedWith(compareBy { it.createAt })
        }
    }
    // A blank query, or one made only of spaces, shows everything. Otherwise the match is a
    // case-insensitive substring test on the text or the media URL, so searching a file name also
    // finds the attachment.
    val visibleMessages = remember(displayedMessages, searchQuery) {
        val query = searchQuery.trim().lowercase()
        if (query.isEmpty()) {
            displayedMessages
        } else {
            displayedMessages.filter {
                it.text.lowercase().contains(query) || it.imgUrl.lowercase().contains(query)
            }
        }
    }
    // Reset per chat, keyed by localKey; realtime NewMessage events store the message here.
    val messageCache = remember(peerId, groupId) { ConcurrentHashMap<String, ChatMessage>() }

    // Does nothing when posting is known to be forbidden. The reply target is captured and cleared
    // before the coroutine starts, so the reply banner goes away at once. On success the newest id
    // is re-read and readUpToId moves to it, since the user's own message counts as read, and the
    // list returns to item 0, which this screen treats as the bottom. On failure only the toast is
    // set.
    fun sendAttachment(uri: Uri, kind: AttachmentKind) {
        if (canPost == false) return
        val reply = replyTarget
        replyTarget = null
        coroutineScope.launch {
            val error = ApiClient.sendAttachment(
                context, myId, peerId, currentGroupId, currentPeerName, uri, kind, reply,
            )
            if (error != null) {
                toastMessage = error
            } else {
                newestMessageId = ApiClient.latestMessageId(peerId, currentGroupId)
                readUpToId = newestMessageId
                listState.animateScrollToItem(0)
            }
        }
    }

    // Set again on each composition so the callback sees the current state. A finished video note
    // closes the preview and is sent as a VideoNote attachment.
    videoNoteRecorder.listener = { file: java.io.File ->
        videoNotePreview = false
        sendAttachment(Uri.fromFile(file), AttachmentKind.VideoNote)
    }

    // Restarted whenever isRecording changes. While recording, it ticks every 250 ms and computes
    // elapsed time from the wall clock rather than adding 250 each time, so a late tick does not
    // make the timer drift.
    LaunchedEffect(isRecording) {
        if (isRecording) {
            recordStartedAt = System.currentTimeMillis()
            recordElapsed = 0L
            while (isRecording) {
                delay(250L)
                recordElapsed = System.currentTimeMillis() - recordStartedAt
            }
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // On ON_PAUSE, an active voice recording is stopped and an open video note is cancelled, and
    // the recording UI state is reset so the screen does not come back mid-gesture. The observer
    // is removed when the lifecycle owner changes or the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                if (isRecording) {
                    voiceRecorder.stopRecording()
                    isRecording = false
                    recordingLocked = false
                    recordAmplitude = 0f
                    recordDragOffset = 0f
                }
                if (videoNoteRecording || videoNotePreview) {
                    videoNoteRecorder.cancel()
                    videoNoteRecording = false
                    videoNotePreview = false
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    var videoToEdit by remember { mutableStateOf<Uri?>(null) }
    // The video and photo pickers do not send directly: they store the URI, which opens the
    // matching editor through the early returns below. A cancelled pick stores null and opens
    // nothing.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        videoToEdit = uri
    }
    // The audio, file and music pickers send the picked URI straight away and ignore a cancelled
    // pick.
    val audioPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendAttachment(uri, AttachmentKind.Audio)
    }
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendAttachment(uri, AttachmentKind.File)
    }
    val musicPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendAttachment(uri, AttachmentKind.Music)
    }
    // A toast is shown if any one of the requested permissions is refused; nothing else here
    // reacts to the result.
    val cameraPermissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        if (results.values.any { !it }) toastMessage = strings.permissionDenied
    }
    var photoToEdit by remember { mutableStateOf<Uri?>(null) }
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        photoToEdit = uri
    }
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) toastMessage = strings.permissionDenied
    }

    // Refreshes the peer's name, photo and username for private chats only. A null result keeps
    // the values passed in.
    LaunchedEffect(peerId) {
        if (peerId > 0L) {
            val peer = ApiClient.loadPeer(peerId)
            if (peer != null) {
                currentPeerName = peer.name
                currentPeerPhoto = peer.photo
                currentPeerUsername = peer.username
            }
        }
    }
    // Main load, restarted whenever the chat identity changes. On error only loadError is set and
    // any messages already held are kept. historyLoaded becomes true in both cases, which releases
    // the effects that wait for it.
    LaunchedEffect(peerId, groupId) {
        isLoading = true
        loadError = null
        val chat = ApiClient.openChat(context, myId, peerId, groupId, isGroupChat)
        if (chat.error != null) {
            loadError = chat.error
        } else {
            currentGroupId = chat.groupId
            chatKind = chat.kind
            myRole = chat.role
            memberCount = chat.memberCount
            channelUsername = chat.username
            canPost = chat.canPost
            peerVerified = chat.verified
            peerPremium = chat.premium
            peerOnline = chat.online
            peerLastSeen = chat.lastSeen
            messages = chat.messages
            // Rebuilt from the loaded page so that the dedup checks match exactly what is in
            // messages.
            loadedMessageIds = chat.messages.map { it.id }.toSet()
            newestMessageId = chat.newestMessageId
            readUpToId = chat.readUpToId
            firstUnreadId = chat.firstUnreadId
            hasOlderMessages = chat.hasOlder
        }
        isLoading = false
        historyLoaded = true
    }
    // Pushes each new message list into ChatListCache once loading is over, so the chat list can
    // reflect the latest messages; nothing is pushed while isLoading is true.
    LaunchedEffect(peerId, groupId, messages) {
        if (!isLoading) {
            ChatListCache.update(currentGroupId, peerId, currentPeerName, currentPeerPhoto, messages)
        }
    }
    // Runs again when loading ends or when the list goes from empty to non-empty. It scrolls to
    // the requested message's position in messages and clears the new-message badge; nothing
    // happens if that id is not loaded.
    LaunchedEffect(peerId, groupId, isLoading, messages.isNotEmpty()) {
        if (jumpToMessageId > 0 && !isLoading && historyLoaded) {
            val index = messages.indexOfFirst { it.id == jumpToMessageId.toLong() }
            if (index >= 0) {
                listState.scrollToItem(index)
                newMessagesCount = 0
            }
        }
    }
    LaunchedEffect(peerId, groupId, historyLoaded) {
        if (historyLoaded) {
            // Unread means written by someone else with an id above readUpToId. With readUpToId
            // 100 and incoming ids 98, 101 and 103, the set is {101, 103}. After markRead,
            // readUpToId jumps to newestMessageId and the pending set is emptied. This runs once
            // each time historyLoaded turns true for a chat.
            val unread = messages.filter { !it.isMine && it.id > readUpToId }.map { it.id }.toSet()
            if (unread.isNotEmpty()) {
                pendingReadIds = pendingReadIds + unread
                ApiClient.markRead(myId, peerId, currentGroupId, pendingReadIds)
                readUpToId = newestMessageId
                pendingReadIds = emptySet()
            }
        }
    }
    LaunchedEffect(loadingOlder, hasOlderMessages) {
        if (loadingOlder && hasOlderMessages) {
            // Started when the list sets loadingOlder. The anchor is the oldest loaded id (the
            // first in the list), or 0 when the list is empty.
            val older = ApiClient.loadOlder(myId, peerId, currentGroupId, messages.firstOrNull()?.id ?: 0L)
            // Drops ids that are already loaded or deleted. If a page of 20 contains 3 ids already
            // present, only 17 are prepended.
            val fresh = older.filter { it.id !in loadedMessageIds && it.id !in removedMessageIds }
            messages = fresh + messages
            loadedMessageIds = loadedMessageIds + fresh.map { it.id }
            // Only an empty raw page ends paging. A page made entirely of duplicates still leaves
            // hasOlderMessages true. Resetting loadingOlder restarts this effect, but the guard
            // stops it from loading again.
            hasOlderMessages = older.isNotEmpty()
            loadingOlder = false
        }
    }
    // Marks the jump target for highlighting whenever the message count changes, so a target that
    // arrives with an older page is highlighted once it appears; the list clears it through
    // onHighlightShown.
    LaunchedEffect(peerId, groupId, historyLoaded, messages.size) {
        if (historyLoaded && jumpToMessageId > 0) {
            val index = messages.indexOfFirst { it.id == jumpToMessageId.toLong() }
            if (index >= 0) highlightedMessageId = messages[index].id
        }
    }
    // If new messages were counted while history was loading, the list jumps to item 0 once
    // loading finishes and the badge resets.
    LaunchedEffect(peerId, groupId, historyLoaded) {
        if (historyLoaded && newMessagesCount > 0) {
            listState.scrollToItem(0)
            newMessagesCount = 0
        }
    }
    // Keyed on currentGroupId: when openChat swaps in the real group id, the old id is left and
    // the new one entered, so enter and leave stay paired.
    DisposableEffect(currentGroupId) {
        ActiveChat.enter(currentGroupId)
        onDispose { ActiveChat.leave(currentGroupId) }
    }
    // DisposableEffect(Unit) captures its values only once, so these updated-state holders let
    // onDispose save the latest draft, edit target and group id instead of the first ones.
    val latestDraft by rememberUpdatedState(draftText)
    val latestEditTarget by rememberUpdatedState(editTarget)
    val latestGroupId by rememberUpdatedState(currentGroupId)
    DisposableEffect(Unit) {
        onDispose {
            // A message being edited is not a draft.
            if (latestEditTarget == null) ChatDrafts.put(latestGroupId, peerId, latestDraft)
        }
    }
    LaunchedEffect(currentGroupId, messages.size) {
        // Runs on entering a chat and on every change in message count, clearing this chat's
        // notifications while it is on screen.
        ChatSupport.cancelChatNotifications(currentGroupId, context)
    }
    // A bottom inset above 0 means the keyboard is showing. Opening the keyboard or the sticker
    // panel scrolls to the newest message, but only if there is something to scroll to.
    val imeBottom = WindowInsets.ime.getBottom(LocalDensity.current)
    LaunchedEffect(imeBottom, stickerPanelOpen) {
        keyboardOpen = imeBottom > 0
        if ((keyboardOpen || stickerPanelOpen) && messages.isNotEmpty()) listState.animateScrollToItem(0)
    }
    LaunchedEffect(currentGroupId, peerId) {
        // Restarted when currentGroupId changes, so the subscription follows the group id reported
        // by openChat. Typing events only record who typed and when; the header decides how long
        // to show the notice.
        ChatRealtime.events(myId, peerId, currentGroupId).collect { event ->
            when (event) {
                is ChatEvent.Typing -> {
                    typingUserName = event.userName
                    typingAt = event.at
                }
                is ChatEvent.Presence -> {
                    peerOnline = event.online
                    peerLastSeen = event.lastSeen
                }
                is ChatEvent.NewMessage -> {
                    // Skips a message already loaded, for example one that came in through
                    // openChat or arrived twice. New messages are appended and become the newest
                    // id.
                    if (event.message.id !in loadedMessageIds) {
                        messages = messages + event.message
                        loadedMessageIds = loadedMessageIds + event.message.id
                        messageCache[event.message.localKey] = event.message
                        newestMessageId = event.message.id
                        // The badge counts only messages that arrive while the user is scrolled
                        // away from the bottom.
                        if (!atBottom) newMessagesCount += 1
                    }
                }
                is ChatEvent.Deleted -> {
                    // Recorded as removed before filtering, so an older page that contains it
                    // later is filtered too.
                    removedMessageIds = removedMessageIds + event.messageId
                    messages = messages.filterNot { it.id == event.messageId }
                }
                is ChatEvent.Edited -> {
                    // Only the text and the edited mark change (copy's mask keeps every other field).
                    messages = messages.map { if (it.id == event.messageId) ChatMessage.copy(it, null, event.text, null, false, false, 0, 0f, null, true, false, 0x2FFFFB) else it }
                }
            }
        }
    }
    // Refreshes kind, role, member count, username and posting rights once the user is known to be
    // in a group; a null result keeps the values from openChat.
    LaunchedEffect(isMember, currentGroupId) {
        if (isMember && currentGroupId > 0) {
            val info = ApiClient.loadGroupInfo(myId, currentGroupId)
            if (info != null) {
                chatKind = info.kind
                myRole = info.role
                memberCount = info.memberCount
                channelUsername = info.username
                canPost = info.canPost
            }
        }
    }
    // Clears the toast after the auto-dismiss wait. Setting the same text again is not a state
    // change, so it does not restart the wait.
    LaunchedEffect(toastMessage) {
        if (toastMessage != null) {
            ChatUi.awaitAutoDismiss()
            toastMessage = null
        }
    }

    // While a photo is being edited, the editor replaces the whole chat. Confirming sends the
    // edited image as a Photo, and either way photoToEdit is cleared, which brings the chat back.
    // The effects registered above keep running meanwhile.
    val editingPhoto = photoToEdit
    if (editingPhoto != null) {
        MediaEditorScreen(
            editingPhoto,
            { edited ->
                photoToEdit = null
                sendAttachment(edited, AttachmentKind.Photo)
            },
            { photoToEdit = null },
        )
        return
    }
    val editingVideo = videoToEdit
    // Same flow for video: the edited result is sent as a Video attachment.
    if (editingVideo != null) {
        VideoEditorScreen(
            editingVideo,
            { edited ->
                videoToEdit = null
                sendAttachment(edited, AttachmentKind.Video)
            },
            { videoToEdit = null },
        )
        return
    }

    // Owner or leave rights exist only in groups (peerId ≤ 0, group id > 0). Any non-blank role
    // other than owner may leave. Examples: role admin in group 5 gives canLeave; role owner gives
    // delete; a private chat gives neither, so it is deleted.
    val isOwnerOfGroup = myRole.equals("owner", ignoreCase = true) && peerId <= 0L && currentGroupId > 0
    val canLeave = myRole.isNotBlank() && !isOwnerOfGroup && peerId <= 0L && currentGroupId > 0
    if (showDeleteChatDialog) {
        // Three cases drive the title, message and confirm label: an owner of a channel gets the
        // channel-delete text, a member who can leave gets leave texts, and everyone else gets
        // delete texts.
        val title = if (isOwnerOfGroup && chatKind == 2) {
            if (strings.persian) "\u062d\u0630\u0641 \u06a9\u0627\u0646\u0627\u0644" else "Delete channel"
        } else if (isOwnerOfGroup || !canLeave) {
            strings.deleteChat
        } else {
            strings.leaveChat
        }
        val message = if (isOwnerOfGroup && chatKind == 2) {
            strings.deleteChannelMessage
        } else if (canLeave) {
            if (strings.isPersian) {
                "\u062f\u06cc\u06af\u0631 \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0627\u06cc\u0646 \u06af\u0641\u062a\u06af\u0648 \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0645\u06cc\u200c\u06a9\u0646\u06cc\u062f."
            } else {
                "You won't get messages from this chat anymore."
            }
        } else if (strings.isPersian) {
            "\u0627\u06cc\u0646 \u06af\u0641\u062a\u06af\u0648 \u0627\u0632 \u0641\u0647\u0631\u0633\u062a \u0634\u0645\u0627 \u062d\u0630\u0641 \u0645\u06cc\u200c\u0634\u0648\u062f."
        } else {
            "This conversation will be removed from your list."
        }
        val confirmLabel = if (canLeave) {
            if (strings.isPersian) "\u062e\u0631\u0648\u062c" else "Leave"
        } else if (strings.isPersian) {
            "\u062d\u0630\u0641"
        } else {
            "Delete"
        }
        ConfirmDialog(
            title,
            message,
            confirmLabel,
            strings.cancel,
            {
                // The dialog closes before the request. The screen is left only when the server
                // call reports success; a failure stays silent here.
                showDeleteChatDialog = false
                coroutineScope.launch {
                    val done = if (canLeave) {
                        ApiClient.leaveGroup(currentGroupId)
                    } else {
                        ApiClient.deleteChat(peerId, currentGroupId, isOwnerOfGroup)
                    }
                    if (done) onBack()
                }
            },
            { showDeleteChatDialog = false },
        )
    }

    // Stores the new mute state in ChatMutes first, then mirrors it locally so the menu text and
    // the read-only button update.
    fun toggleMute() {
        val muted = !isMuted
        ChatMutes.setChatMuted(context, currentGroupId, muted)
        isMuted = muted
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        // Role checks ignore case, so "Owner" and "ADMIN" also count as staff.
        val isStaff = myRole.equals("owner", ignoreCase = true) || myRole.equals("admin", ignoreCase = true)
        val isGroupLike = chatKind == 1 || chatKind == 2 || isGroupChat
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .background(colors.surface)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null, tint = colors.textPrimary)
            }
            // Because && binds tighter than ||, the header is tappable for a private chat with
            // someone other than oneself, or for an owner or admin of a group or channel.
            val headerClickable = peerId > 0L && peerId != App.instance().userId ||
                isStaff && currentGroupId > 0 && isGroupLike
            Row(
                Modifier
                    .weight(1f)
                    .clickable(enabled = headerClickable) {
                        // A tap opens the peer profile in a private chat, and group info
                        // otherwise.
                        if (peerId > 0L) onOpenProfile(peerId) else if (isStaff) onOpenGroupInfo()
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (isSavedMessages(peerId)) {
                    SavedMessagesAvatar(36.dp)
                } else {
                    TallarelAvatar(currentPeerPhoto, 36.dp)
                }
                Spacer(Modifier.width(Spacing.small))
                Column {
                    // Saved Messages gets a fixed title; otherwise the name is used, falling back
                    // to the username when the name is blank.
                    val title = if (isSavedMessages(peerId)) {
                        if (strings.isPersian) {
                            "\u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647"
                        } else {
                            "Saved Messages"
                        }
                    } else {
                        currentPeerName.ifBlank { currentPeerUsername }
                    }
                    VerifiedName(
                        name = title,
                        verified = !isGroupLike && peerVerified && !isSavedMessages(peerId),
                        style = MaterialTheme.typography.titleSmall,
                        supporterBadge = !isGroupLike && peerPremium && !isSavedMessages(peerId),
                    )
                    var typingVisible by remember { mutableStateOf(false) }
                    // Each new typing timestamp restarts this effect, so repeated notices keep the
                    // indicator up and the 5 s timer counts from the latest one.
                    LaunchedEffect(typingAt) {
                        typingVisible = typingAt > 0L
                        if (typingVisible) {
                            // A typing notice stays shown 5 s (TypingIndicatorTimer); the sender
                            // repeats it every ChatUi.typingInterval while typing goes on.
                            delay(5_000L)
                            typingVisible = false
                        }
                    }
                    // Checked in order: Saved Messages has no subtitle, then member count, then
                    // channel or group labels, then online status, then last seen, and finally a
                    // fixed "long time ago" text.
                    val subtitle = when {
                        isSavedMessages(peerId) -> ""
                        isGroupLike && memberCount > 0 -> strings.membersCount(memberCount, chatKind == 2)
                        chatKind == 2 -> strings.channel
                        isGroupLike -> strings.group
                        peerOnline -> if (strings.isPersian) "\u0622\u0646\u0644\u0627\u06cc\u0646" else "online"
                        peerLastSeen > 0L -> formatLastSeen(peerLastSeen, strings.isPersian)
                        strings.isPersian ->
                            "\u0622\u062e\u0631\u06cc\u0646 \u0628\u0627\u0632\u062f\u06cc\u062f \u062e\u06cc\u0644\u06cc \u0648\u0642\u062a \u067e\u06cc\u0634"
                        else -> "last seen a long time ago"
                    }
                    if (typingVisible && chatKind != 2 && !isSavedMessages(peerId)) {
                        val typingName = typingUserName
                        // In groups the typist is named by the part of their name before the first
                        // space; in private chats only the generic typing word is shown. Channels
                        // and Saved Messages never show typing.
                        val typingText = if (isGroupLike && !typingName.isNullOrBlank()) {
                            typingName.substringBefore(' ') +
                                if (strings.isPersian) " \u062f\u0631 \u062d\u0627\u0644 \u0646\u0648\u0634\u062a\u0646" else " is typing"
                        } else if (strings.isPersian) {
                            "\u062f\u0631 \u062d\u0627\u0644 \u0646\u0648\u0634\u062a\u0646"
                        } else {
                            "typing"
                        }
                        TypingSubtitle(typingText)
                    } else if (subtitle.isNotBlank()) {
                        // The accent colour marks an online peer in a private chat; every other
                        // subtitle uses the secondary text colour.
                        Text(
                            subtitle,
                            color = if (peerOnline && !isGroupLike) colors.accent else colors.textSecondary,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
            Box {
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = null, tint = colors.textPrimary)
                }
                // On light themes (background luminance above 0.5) the menu is drawn on white;
                // otherwise it uses the surface colour.
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (colors.background.luminance() > 0.5f) Color.White else colors.surface),
                ) {
                    // Toggles the search bar; closing it also clears the query, so the full list
                    // comes back.
                    DropdownMenuItem(
                        text = { Text(strings.search, color = colors.textPrimary) },
                        onClick = {
                            menuExpanded = false
                            searchOpen = !searchOpen
                            if (!searchOpen) searchQuery = ""
                        },
                    )
                    if (!isSavedMessages(peerId)) {
                        DropdownMenuItem(
                            text = {
                                Text(
                                    if (isMuted) {
                                        if (strings.persian) {
                                            "\u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627"
                                        } else {
                                            "Unmute notifications"
                                        }
                                    } else if (strings.persian) {
                                        "\u0628\u06cc\u200c\u0635\u062f\u0627 \u06a9\u0631\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627"
                                    } else {
                                        "Mute notifications"
                                    },
                                    color = colors.textPrimary,
                                )
                            },
                            onClick = {
                                menuExpanded = false
                                toggleMute()
                            },
                        )
                    }
                    // Its label follows canLeave, matching the confirm dialog it opens.
                    DropdownMenuItem(
                        text = {
                            Text(
                                if (canLeave) strings.leaveChat else strings.deleteChat,
                                color = colors.danger,
                            )
                        },
                        onClick = {
                            menuExpanded = false
                            showDeleteChatDialog = true
                        },
                    )
                }
            }
        }
        TallarelDivider()
        ConnectionBanner()
        if (searchOpen) {
            // Text direction is worked out from the query and the language, so right-to-left input
            // lines up correctly.
            BasicTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.surfaceVariant)
                    .padding(horizontal = Spacing.screen, vertical = 10.dp),
                textStyle = applyTextDirection(
                    MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
                    searchQuery,
                    strings.isPersian,
                ),
                cursorBrush = SolidColor(colors.accent),
                decorationBox = { innerField ->
                    Box {
                        // The placeholder shows only while the field is empty.
                        if (searchQuery.isEmpty()) Text(strings.search, color = colors.textSecondary)
                        innerField()
                    }
                },
            )
            TallarelDivider()
        }
        // Chosen by background luminance, as the menu does, and passed to the pattern drawn behind
        // the list.
        val lightBackground = colors.background.luminance() > 0.5f
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .drawBehind { drawChatPattern(lightBackground) },
        ) {
            val error = loadError
            // The full-screen error appears only when nothing is loaded and loading has stopped. A
            // failed reload keeps the messages already shown.
            if (error != null && messages.isEmpty() && !isLoading) {
                ErrorState(error) { onBack() }
            } else if (isLoading || visibleMessages.isNotEmpty()) {
                // During loading with no messages, a spinner fills the area. A search with no
                // matches falls through to the empty state below.
                if (visibleMessages.isNotEmpty()) {
                    CompositionLocalProvider(LocalChatEnvironment provides chatEnvironment) {
                        ChatMessageList(
                            messages = visibleMessages,
                            listState = listState,
                            chatKind = chatKind,
                            historyLoaded = historyLoaded,
                            searchQuery = searchQuery,
                            highlightedMessageId = highlightedMessageId,
                            peerName = currentPeerName,
                            isPersian = strings.isPersian,
                            onLoadOlder = { if (hasOlderMessages && !loadingOlder) loadingOlder = true },
                            onReply = { message ->
                                if (canPost != false) {
                                    // Replying cancels any edit in progress and focuses the input
                                    // with the keyboard raised; nothing happens in read-only
                                    // chats.
                                    editTarget = null
                                    replyTarget = message
                                    focusRequester.requestFocus()
                                    keyboard?.show()
                                }
                            },
                            onLongPress = { actionTarget = it },
                            onOpenSeenBy = { seenByMessage = it },
                            onOpenProfile = onOpenProfile,
                            onAtBottomChanged = { atBottom = it; if (it) newMessagesCount = 0 },
                            onHighlightShown = { highlightedMessageId = null },
                            onOpenLink = { coroutineScope.launch { ChatLinks.open(context, it, isGroupChat) } },
                        )
                    }
                } else {
                    FullScreenLoading()
                }
            } else {
                EmptyState(
                    if (searchQuery.isNotBlank()) "No matches" else "Say hello",
                    if (searchQuery.isNotBlank()) "Try another search term." else "Send a message to start the conversation.",
                )
            }
            // A spinner is laid over already loaded messages while a reload runs, unless a search
            // is active.
            if ((isLoading || !historyLoaded) && messages.isNotEmpty() && searchQuery.isBlank()) {
                FullScreenLoading()
            }
            if (historyLoaded && visibleMessages.isNotEmpty()) {
                // The date chip is shown only while the list is scrolling, and it takes its date
                // from the first visible row of the filtered list. A row without a date hides the
                // chip.
                val scrolling = listState.isScrollInProgress
                var showDateChip by remember { mutableStateOf(false) }
                LaunchedEffect(scrolling) {
                    showDateChip = scrolling
                }
                val firstVisible = visibleMessages.getOrNull(listState.firstVisibleItemIndex)
                val date = firstVisible?.createAt ?: 0L
                androidx.compose.animation.AnimatedVisibility(
                    visible = showDateChip && date > 0L,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    DateChip(date, strings.isPersian)
                }
            }
            // derivedStateOf recomposes only when the answer flips, not on every scroll position
            // change.
            val showScrollToBottom by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
            androidx.compose.animation.AnimatedVisibility(
                visible = historyLoaded && messages.isNotEmpty() && showScrollToBottom,
                modifier = Modifier.align(Alignment.BottomEnd),
                enter = fadeIn() + scaleIn(initialScale = 0.8f),
                exit = fadeOut() + scaleOut(targetScale = 0.8f),
            ) {
                // The badge shows the number of messages that arrived while the user was scrolled
                // up. Tapping clears it and scrolls to item 0.
                ScrollToBottomButton(newMessagesCount, colors) {
                    newMessagesCount = 0
                    coroutineScope.launch { listState.animateScrollToItem(0) }
                }
            }
        }
        // An error toast sits above the composer until the auto-dismiss effect clears it.
        val toast = toastMessage
        if (toast != null) {
            Text(
                toast,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.surfaceVariant)
                    .padding(horizontal = Spacing.screen, vertical = 6.dp),
                color = colors.danger,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // With && binding tighter than ||, the composer area is shown for any non-channel chat, or
        // for a channel once canPost is known. A channel with unknown rights shows only an empty
        // spacer. When canPost is false, a mute button takes the input's place.
        if (chatKind != 2 && chatType != 2 || canPost != null) {
            if (canPost != false) {
                // Stays true while a send is running, even though the draft is already cleared, so
                // the input bar keeps its send state until the request ends.
                val hasContent = draftText.trim().isNotEmpty() || sendingInProgress
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(colors.surface)
                        .navigationBarsPadding(),
                ) {
                    // An edit takes precedence over a reply in the banner; the two are kept
                    // mutually exclusive by the code that sets them.
                    val bannerTarget = editTarget ?: replyTarget
                    if (bannerTarget != null) {
                        TallarelDivider()
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(start = Spacing.medium, top = 6.dp, end = 4.dp, bottom = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                if (editTarget != null) Icons.Outlined.Edit else Icons.AutoMirrored.Outlined.Reply,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors.accent,
                            )
                            Spacer(Modifier.width(10.dp))
                            Box(Modifier.width(2.dp).height(34.dp).background(colors.accent))
                            Spacer(Modifier.width(8.dp))
                            Column(Modifier.weight(1f)) {
                                // The banner title says edit, a reply to oneself, or a reply to
                                // the sender, using the peer name when the sender name is blank.
                                val bannerTitle = if (editTarget != null) {
                                    if (strings.isPersian) "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u067e\u06cc\u0627\u0645" else "Edit message"
                                } else if (bannerTarget.isMine) {
                                    if (strings.isPersian) {
                                        "\u067e\u0627\u0633\u062e \u0628\u0647 \u062e\u0648\u062f\u062a\u0627\u0646"
                                    } else {
                                        "Replying to yourself"
                                    }
                                } else {
                                    (if (strings.isPersian) "\u067e\u0627\u0633\u062e \u0628\u0647 " else "Reply to ") +
                                        bannerTarget.senderName.ifBlank { currentPeerName }
                                }
                                Text(
                                    bannerTitle,
                                    color = colors.accent,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelLarge,
                                )
                                Text(
                                    messagePreview(bannerTarget, strings.isPersian),
                                    color = colors.textSecondary,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            IconButton(onClick = {
                                if (editTarget != null) {
                                    editTarget = null
                                    draftText = ""
                                } else {
                                    replyTarget = null
                                }
                            }) {
                                Icon(Icons.Outlined.Close, contentDescription = strings.cancel, tint = colors.textSecondary)
                            }
                        }
                    }
                    // The formatting toolbar slides in only while text is selected and no voice
                    // recording is running.
                    AnimatedVisibility(
                        visible = !inputValue.selection.collapsed && !isRecording,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut(),
                    ) {
                        FormattingToolbar(inputValue, inputSpans) { formatted ->
                            draftText = formatted
                            // Clearing syncedDraft makes the block near the top parse the
                            // formatted draft again, which rebuilds the spans and moves the cursor
                            // to the end. Resetting lastTypingSentAt lets the next keystroke send
                            // a typing notice at once.
                            syncedDraft = null
                            lastTypingSentAt = 0L
                        }
                    }
                    // The input bar is always laid out left to right, whatever the app language
                    // is.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        ChatInputBar(
                            value = inputValue,
                            hasContent = hasContent,
                            stickerPanelOpen = stickerPanelOpen,
                            isRecording = isRecording,
                            recordingLocked = recordingLocked,
                            recordAmplitude = recordAmplitude,
                            recordDragOffset = recordDragOffset,
                            recordElapsed = recordElapsed,
                            interactionSource = inputInteraction,
                            focusRequester = focusRequester,
                            voiceRecorder = voiceRecorder,
                            isPersian = strings.isPersian,
                            onValueChange = { value ->
                                inputValue = value
                                draftText = RichText.format(value.text, inputSpans)
                                syncedDraft = draftText
                                val now = System.currentTimeMillis()
                                if (now - lastTypingSentAt > ChatUi.typingInterval) {
                                    // With a typingInterval of 3000 ms, keystrokes at 0, 1000 and
                                    // 3500 ms send notices at 0 and 3500 only. Sending runs in its
                                    // own coroutine, so typing is not held up by the network.
                                    lastTypingSentAt = now
                                    coroutineScope.launch { ApiClient.sendTyping(myId, peerId, currentGroupId) }
                                }
                            },
                            onSend = {
                                val text = draftText.trim()
                                if (text.isNotEmpty() && canPost != false) {
                                    // The targets are captured before the state is cleared, so the
                                    // input resets at once while the request still knows whether
                                    // it is an edit or a reply.
                                    val editing = editTarget
                                    val reply = replyTarget
                                    draftText = ""
                                    editTarget = null
                                    replyTarget = null
                                    coroutineScope.launch {
                                        // Inside the lock, an edit goes through editMessage and
                                        // anything else through sendText with the captured reply.
                                        // Errors become a toast, and the scroll happens after the
                                        // lock is released.
                                        sendMutex.withLock {
                                            sendingInProgress = true
                                            val error = if (editing != null) {
                                                ApiClient.editMessage(editing, text)
                                            } else {
                                                ApiClient.sendText(context, myId, peerId, currentGroupId, text, reply)
                                            }
                                            sendingInProgress = false
                                            if (error != null) toastMessage = error
                                        }
                                        listState.animateScrollToItem(0)
                                    }
                                }
                            },
                            onToggleStickers = {
                                stickerPanelOpen = !stickerPanelOpen
                                if (stickerPanelOpen) keyboard?.hide() else keyboard?.show()
                            },
                            onAttach = { attachSheetOpen = true },
                            onRecordingChange = { recording, locked, amplitude, dragOffset ->
                                isRecording = recording
                                recordingLocked = locked
                                recordAmplitude = amplitude
                                recordDragOffset = dragOffset
                            },
                            onVoiceRecorded = { file, cancelled ->
                                recordCancelled = cancelled
                                if (!cancelled) sendAttachment(Uri.fromFile(file), AttachmentKind.Voice)
                            },
                            onRequestMicrophone = { micPermission.launch(Manifest.permission.RECORD_AUDIO) },
                            onStartVideoNote = {
                                cameraPermissions.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
                                videoNoteRecording = true
                                noticeAt = System.currentTimeMillis()
                            },
                            onLinkEdit = { linkEditRange = it },
                            linkEditRange = linkEditRange,
                        )
                    }
                    if (stickerPanelOpen) {
                        // An emoji is appended to the draft, and the draft parse moves the cursor
                        // to the end. Stickers are sent without a reply. GIFs read the reply
                        // target when the coroutine runs and clear it afterwards.
                        ChatKeyboardPanel(
                            { emoji -> draftText += emoji },
                            { sticker ->
                                coroutineScope.launch {
                                    val error = ApiClient.sendSticker(myId, peerId, currentGroupId, sticker)
                                    if (error != null) toastMessage = error
                                    listState.animateScrollToItem(0)
                                }
                            },
                            { gif ->
                                coroutineScope.launch {
                                    val error = ApiClient.sendGif(myId, peerId, currentGroupId, gif, replyTarget)
                                    replyTarget = null
                                    if (error != null) toastMessage = error
                                    listState.animateScrollToItem(0)
                                }
                            },
                        )
                    }
                }
                // Each choice closes the sheet before opening its picker. The photo and video
                // choices go through the editors; the others send the picked file directly.
                AttachSheet(
                    attachSheetOpen,
                    { attachSheetOpen = false },
                    onVideoClick = {
                        attachSheetOpen = false
                        videoPicker.launch("video/*")
                    },
                    onGalleryClick = {
                        attachSheetOpen = false
                        photoPicker.launch("image/*")
                    },
                    onGifClick = {
                        attachSheetOpen = false
                        audioPicker.launch("audio/*")
                    },
                    onFileClick = {
                        attachSheetOpen = false
                        filePicker.launch("*/*")
                    },
                    onMusicClick = {
                        attachSheetOpen = false
                        musicPicker.launch("audio/*")
                    },
                )
                // Owners and admins may delete other people's messages, but only in groups.
                val canDeleteOthers = (myRole.equals("owner", ignoreCase = true) || myRole.equals("admin", ignoreCase = true)) &&
                    peerId <= 0L && currentGroupId > 0
                val target = actionTarget
                // Rebuilt for the message under the long press. An empty list means no sheet
                // content.
                val actionItems = if (target == null) {
                    emptyList()
                } else {
                    val fa = strings.isPersian
                    buildList {
                        // Replies need a posting right and a positive id, so a message with an id
                        // of 0 or below gets no reply action.
                        if (canPost != false && target.id > 0L) {
                            add(
                                SheetAction(
                                    label = if (fa) "\u067e\u0627\u0633\u062e" else "Reply",
                                    icon = Icons.AutoMirrored.Outlined.Reply,
                                    onClick = {
                                        editTarget = null
                                        replyTarget = target
                                        actionTarget = null
                                        stickerPanelOpen = false
                                        focusRequester.requestFocus()
                                        keyboard?.show()
                                    },
                                ),
                            )
                        }
                        // Only the user's own plain text messages are editable: type 0, no media
                        // URL and non-blank text.
                        if (target.isMine && target.id > 0L && target.messageType == 0 &&
                            target.imgUrl.isBlank() && target.text.isNotBlank()
                        ) {
                            add(
                                SheetAction(
                                    label = if (fa) "\u0648\u06cc\u0631\u0627\u06cc\u0634" else "Edit",
                                    icon = Icons.Outlined.Edit,
                                    onClick = {
                                        replyTarget = null
                                        editTarget = target
                                        draftText = target.text
                                        actionTarget = null
                                    },
                                ),
                            )
                        }
                        // Copy is offered for any non-blank text except the "[voice" placeholder
                        // used for voice messages.
                        if (target.text.isNotBlank() && !target.text.startsWith("[voice")) {
                            add(
                                SheetAction(
                                    label = if (fa) "\u06a9\u067e\u06cc \u0645\u062a\u0646" else "Copy text",
                                    icon = Icons.Outlined.ContentCopy,
                                    onClick = {
                                        clipboard.setText(AnnotatedString(target.text))
                                        actionTarget = null
                                    },
                                ),
                            )
                        }
                        // For channels with a public username, the post link is a fixed join
                        // prefix plus the username and the message id. It is used by both the
                        // quote and the copy action.
                        if (chatKind == 2 && channelUsername.isNotBlank() && target.id > 0L) {
                            val postLink = "https://app.example/join/" + channelUsername + "/" + target.id
                            add(
                                SheetAction(
                                    label = if (fa) "\u0646\u0642\u0644 \u0642\u0648\u0644 \u062f\u0631 \u067e\u0633\u062a" else "Quote in a post",
                                    icon = Icons.Outlined.FormatQuote,
                                    onClick = {
                                        actionTarget = null
                                        PostComposer.quote(postLink)
                                    },
                                ),
                            )
                            add(
                                SheetAction(
                                    label = if (fa) "\u06a9\u067e\u06cc \u0644\u06cc\u0646\u06a9 \u067e\u0633\u062a" else "Copy post link",
                                    icon = Icons.Outlined.Link,
                                    onClick = {
                                        clipboard.setText(AnnotatedString(postLink))
                                        actionTarget = null
                                    },
                                ),
                            )
                        }
                        // Anything after '#' is removed before saving, so "a/b.jpg#w=2" is saved
                        // from "a/b.jpg". toGallery only picks the label: items that are not a
                        // non-media attachment and not under "/files/" say gallery, the rest say
                        // phone.
                        val mediaUrl = target.imgUrl.substringBefore('#')
                        if (mediaUrl.isNotBlank() && target.messageType != 2) {
                            val toGallery = !isNonMediaAttachment(target.imgUrl, target.text) && !mediaUrl.contains("/files/")
                            add(
                                SheetAction(
                                    label = if (fa) {
                                        if (toGallery) {
                                            "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u06af\u0627\u0644\u0631\u06cc"
                                        } else {
                                            "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u06af\u0648\u0634\u06cc"
                                        }
                                    } else if (toGallery) {
                                        "Save to gallery"
                                    } else {
                                        "Save to phone"
                                    },
                                    icon = Icons.Outlined.FileDownload,
                                    onClick = {
                                        actionTarget = null
                                        MediaDownloads.save(context, mediaUrl)
                                    },
                                ),
                            )
                        }
                        // Not offered inside Saved Messages itself, or for messages without a
                        // positive id.
                        if (!isSavedMessages(peerId) && target.id > 0L) {
                            add(
                                SheetAction(
                                    label = if (fa) {
                                        "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647"
                                    } else {
                                        "Save to Saved Messages"
                                    },
                                    icon = Icons.Outlined.BookmarkBorder,
                                    onClick = {
                                        actionTarget = null
                                        coroutineScope.launch {
                                            val error = ApiClient.saveToSavedMessages(target)
                                            if (error != null) toastMessage = error
                                        }
                                    },
                                ),
                            )
                        }
                        // Grouped as isMine || (canDeleteOthers && id > 0): own messages can
                        // always be offered for deletion, while others' need staff rights and a
                        // positive id.
                        if (target.isMine || canDeleteOthers && target.id > 0L) {
                            add(
                                SheetAction(
                                    label = if (fa) "\u062d\u0630\u0641 \u067e\u06cc\u0627\u0645" else "Delete message",
                                    icon = Icons.Outlined.DeleteOutline,
                                    destructive = true,
                                    onClick = {
                                        deleteTarget = target
                                        actionTarget = null
                                    },
                                ),
                            )
                        }
                    }
                }
                // The sheet is visible whenever a target is set, and dismissing it clears the
                // target.
                ActionSheet(target != null, { actionTarget = null }, actionItems)
                val toDelete = deleteTarget
                if (toDelete != null) {
                    ConfirmDialog(
                        if (strings.isPersian) "\u062d\u0630\u0641 \u067e\u06cc\u0627\u0645" else "Delete message",
                        if (strings.isPersian) {
                            "\u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647\u0654 \u0627\u0639\u0636\u0627\u06cc \u06af\u0641\u062a\u06af\u0648 \u062d\u0630\u0641 \u0645\u06cc\u200c\u0634\u0648\u062f."
                        } else {
                            "This message will be deleted for everyone in the chat."
                        },
                        if (strings.isPersian) "\u062d\u0630\u0641" else "Delete",
                        strings.cancel,
                        {
                            // An edit or reply that points at the message being deleted is dropped
                            // before the request. This happens even if the deletion later fails.
                            deleteTarget = null
                            if (editTarget?.id == toDelete.id) {
                                editTarget = null
                                draftText = ""
                            }
                            if (replyTarget?.id == toDelete.id) replyTarget = null
                            coroutineScope.launch {
                                val error = ApiClient.deleteMessage(toDelete, peerId, currentGroupId)
                                if (error != null) {
                                    toastMessage = error
                                } else {
                                    // On success the id is added to the removed set, taken out of
                                    // the loaded and pending-read sets, and the row is removed by
                                    // localKey, which also matches a message without a server id.
                                    removedMessageIds = removedMessageIds + toDelete.id
                                    loadedMessageIds = loadedMessageIds - toDelete.id
                                    pendingReadIds = pendingReadIds - toDelete.id
                                    messages = messages.filterNot { it.localKey == toDelete.localKey }
                                }
                            }
                        },
                        { deleteTarget = null },
                    )
                }
                val seenBy = seenByMessage
                if (seenBy != null) {
                    // Each time a different message is inspected, the list is emptied so the
                    // previous message's viewers are not shown.
                    LaunchedEffect(seenBy.localKey) {
                        seenByList = emptyList()
                    }
                    // A tap anywhere on the scrim closes the panel.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(colors.scrim)
                            .clickable {
                                seenByExpanded = false
                                seenByMessage = null
                            },
                    ) {
                        Column(
                            Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .heightIn(max = 420.dp)
                                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                                .background(colors.surface)
                                .navigationBarsPadding()
                                .padding(Spacing.screen),
                        ) {
                            Text(strings.seenBy, color = colors.textPrimary, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                                items(seenByList) { entry ->
                                    SeenByRow(entry, colors, strings.isPersian) {
                                        seenByExpanded = false
                                        seenByMessage = null
                                        coroutineScope.launch { ChatLinks.openProfile(context, entry) }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Read-only chats get a single round mute toggle instead of the input. Its colours
                // invert between light and dark backgrounds, and its icon shows the action a tap
                // would take.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(colors.surface)
                        .navigationBarsPadding()
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    val lightSurface = colors.background.luminance() > 0.5f
                    Box(
                        Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(if (lightSurface) Color.White else Color.Black)
                            .clickable { toggleMute() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            if (isMuted) Icons.Outlined.Notifications else Icons.Outlined.NotificationsOff,
                            contentDescription = if (isMuted) {
                                if (strings.persian) {
                                    "\u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627"
                                } else {
                                    "Unmute notifications"
                                }
                            } else if (strings.persian) {
                                "\u0628\u06cc\u200c\u0635\u062f\u0627 \u06a9\u0631\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627"
                            } else {
                                "Mute notifications"
                            },
                            tint = if (lightSurface) Color.Black else Color.White,
                        )
                    }
                }
            }
        } else {
            // Channels whose posting rights are still unknown reserve no space at the bottom.
            Spacer(Modifier.height(0.dp))
        }
    }
    // Drawn after the main column, so the overlay covers the whole screen. Dismissing it cancels
    // the recorder and then resets the recording flags in a coroutine.
    if (videoNoteRecording || videoNotePreview) {
        VideoNoteOverlay(videoNoteRecorder, recordingLocked, recordAmplitude) {
            videoNoteRecorder.cancel()
            coroutineScope.launch {
                recordingLocked = false
                recordAmplitude = 0f
                recordDragOffset = 0f
                videoNoteRecording = false
                videoNotePreview = false
            }
        }
    }
}


/** "New messages" divider: a label between two hairlines. */
@Composable
internal fun NewMessagesDivider() {
    val c = LocalAppColors.current
    val s = TallarelLocale.getLocalStrings().current
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The two hairlines share the remaining width equally, which centres the label.
        Box(Modifier.weight(1f).height(0.5.dp).background(c.divider))
        Text(s.K3, Modifier.padding(horizontal = 10.dp), color = c.accent,
            style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
        Box(Modifier.weight(1f).height(0.5.dp).background(c.divider))
    }
}

/**
 * Builds a one-line preview, checked in order. Plain text without media is stripped of markup, has
 * its newlines turned into spaces and is cut to 120 characters. "[voice" text gives a voice label
 * in Persian or English. Media or type 2 gets mediaTypeLabel. Anything else gives an empty string.
 * Text that comes with a media URL falls to the media case.
 */
internal fun messagePreview(m: ChatMessage, isFa: Boolean): String = when {
    !m.text.isBlank() &&
        !m.text.startsWith("[voice") && m.imgUrl.isBlank() -> RichTextParser.stripMarkup(m.text).replace('\n', ' ').take(120)
    m.text.startsWith("[voice") -> if (isFa) "پیام صوتی" else "Voice message"
    !m.imgUrl.isBlank() || m.messageType == 2 -> mediaTypeLabel(m.messageType, m.imgUrl)
    else -> ""
}
