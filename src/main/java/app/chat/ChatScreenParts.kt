/*
 * Compose pieces and small shared stores behind a chat screen: the message list, the composer row
 * with voice and video notes, the formatting toolbar, the attach sheet, banners, chips and a
 * confirm dialog. ChatMessageList expects messages oldest first and reverses them, so item 0 of
 * its reverse-layout column is the newest message at the bottom. PendingUploads and ChatListCache
 * are process-wide objects that any screen can read or replace. FormattingToolbar edits spans and
 * turns them back into a marker string through RichText.format, and the caller gets only that
 * string. A voice note starts in startVoice, which fills the recorder's fields that ChatInputBar's
 * mic button later reads to stop and hand over the file.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.FiberManualRecord
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import api.ApiClient
import app.navigation.NavFlows
import app.navigation.OpenNewThreadEvent
import app.navigation.OpenProfileEvent
import app.theme.ExtendedColors
import app.theme.LocalAppColors
import coil.compose.AsyncImage
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import ir.tallarel.network.app.App
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import ui.components.TallarelAvatar

// The pieces the ChatScreen composable calls, written from its calls (plainest working form).

/** The same message with its upload state replaced: pending, failed and upload progress. */
fun ChatMessage.withUpload(pending: Boolean, failed: Boolean, progress: Float): ChatMessage =
    // Every bit but pending (0x100), failed (0x200) and uploadProgress (0x8000) keeps this message's value.
    ChatMessage.copy(this, localKey, text, imgUrl, pending, failed, messageType, progress, replyText, edited, seen, 0x3FFFFF and 0x8300.inv())

/** The chat with yourself: the saved messages. */
fun isSavedMessages(peerId: Long): Boolean = peerId > 0L && peerId == App.instance().userId

/** A file, voice note or music sent into the chat (its URL marker), which the gallery does not take. */
fun isNonMediaAttachment(url: String, text: String): Boolean =
    url.contains("#file") || url.contains("#voice") || url.contains("#music") || text.startsWith("[voice")

/** Messages being uploaded, by message key; the chat screen shows them over the loaded history. */
object PendingUploads {
    // One upload entry: the message as shown while it uploads, its chat by group and peer id, its
    // progress and whether it failed.
    class Upload(val key: String, val groupId: Int, val peerId: Long, val message: ChatMessage, val progress: Float, val failed: Boolean)

    // The whole map is replaced on each change; StateFlow compares values with equals, so an equal
    // map emits nothing to collectors.
    val state = MutableStateFlow<Map<String, Upload>>(emptyMap())
}

/** The newest messages of each open chat, kept for the chat list (by "groupId:peerId"). */
object ChatListCache {
    /**
     * Keys look like "3:42" for group 3 and peer 42, and a later update for the same chat replaces
     * the entry.
     */
    val latest = HashMap<String, ChatMessage>()

    fun update(groupId: Int, peerId: Long, name: String, photo: String, messages: List<ChatMessage>) {
        // The message with the largest createAt wins, and on ties maxByOrNull keeps the first one
        // found. An empty list returns here and leaves any earlier entry in place.
        val last = messages.maxByOrNull { it.createAt } ?: return
        latest["$groupId:$peerId"] = last
    }
}

/** What message rows of the open chat read: its group id, the peer's name and a local remove. */
class ChatEnvironment(val groupId: Int, val peerName: String, val removeLocal: (Long) -> Unit)

/**
 * Null when no ChatEnvironment is provided higher in the tree, so readers have to handle its
 * absence.
 */
val LocalChatEnvironment = compositionLocalOf<ChatEnvironment?> { null }

/** Inline rich text: the stored form has markers (**bold** ...), the field has plain text and spans. */
object RichText {
    /**
     * text has the markers removed, and each span's start and end index into that text.
     */
    class Parsed(val text: String, val spans: List<FmtSpan>)

    /**
     * The span list's cast is unchecked, so its element type is not verified at this point.
     */
    @Suppress("UNCHECKED_CAST")
    fun parse(src: String): Parsed = RichTextParser.parseRichText(src).let { Parsed(it.text, it.spans as List<FmtSpan>) }

    /** The text with each span's marker written around its run. */
    fun format(text: String, spans: List<FmtSpan>): String {
        // Drops empty, reversed and out-of-range spans. For "hello" (length 5), a span 2..7 is
        // dropped and 1..3 is kept.
        val valid = spans.filter { it.start < it.end && it.start >= 0 && it.end <= text.length }
        if (valid.isEmpty()) return text
        @Suppress("UNCHECKED_CAST")
        val merged = RichTextParser.mergeSpans(ArrayList(valid)) as List<FmtSpan>
        val sb = StringBuilder()
        // The loop runs to text.length inclusive, so a span ending at the last character still
        // gets its closing marker. For "hi" with bold 0..2, it writes the marker at i=0, then h
        // and i, then the closing marker at i=2, giving "**hi**".
        for (i in 0..text.length) {
            // At each position closing markers come first, in descending ordinal, and opening ones
            // after, in ascending ordinal, so runs that start together close in the reverse of the
            // order they opened.
            merged.filter { it.end == i }.sortedByDescending { it.fmt.ordinal }.forEach { sb.append(it.fmt.marker) }
            merged.filter { it.start == i }.sortedBy { it.fmt.ordinal }.forEach { sb.append(it.fmt.marker) }
            if (i < text.length) sb.append(text[i])
        }
        return sb.toString()
    }
}

/** A member who has seen a message. */
class SeenByEntry(val userId: Long, val name: String, val photo: String)

@Composable
fun SeenByRow(entry: SeenByEntry, colors: ExtendedColors, isPersian: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TallarelAvatar(entry.photo, 32.dp)
        Spacer(Modifier.width(10.dp))
        Text(entry.name, color = colors.textPrimary, maxLines = 1)
    }
}

/** Links and profiles opened from a chat. */
object ChatLinks {
    /**
     * NEW_TASK lets a non-activity context start the viewer, and a missing handler or a failing
     * start is swallowed by runCatching, so nothing opens and nothing is thrown.
     */
    suspend fun open(context: Context, url: String, isGroupChat: Boolean) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    suspend fun openProfile(context: Context, entry: SeenByEntry) {
        // The profile is not opened here: it is sent as a navigation event for whatever collects
        // NavFlows.navEventChannel.
        NavFlows.navEventChannel.emit(OpenProfileEvent(entry.userId))
    }
}

/** A post that quotes a channel post's link: the shell opens the composer with it. */
object PostComposer {
    fun quote(link: String) {
        // tryEmit does not suspend, so this can run from a plain click handler, unlike
        // ChatLinks.openProfile, which uses emit.
        NavFlows.navEventChannel.tryEmit(OpenNewThreadEvent(link))
    }
}

/** Saves a chat attachment into Downloads with the system download manager. */
object MediaDownloads {
    fun save(context: Context, url: String) {
        // The URL goes through App.backendUrl first. The saved name is the URI's last path
        // segment, or "file" when it has none, so a path ending in media/a.mp4 is saved as a.mp4
        // in Downloads.
        val uri = Uri.parse(App.backendUrl(url))
        // The system notification shows while the download runs and stays after it completes.
        val request = android.app.DownloadManager.Request(uri)
            .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment ?: "file")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager).enqueue(request)
    }
}

/** Tells the chat that the user is typing when the socket could not (a server call). */
suspend fun triggerTypingPush(chatId: Int) {
    ApiClient.sendTyping(App.instance().userId, 0L, chatId)
}

/** The chat wallpaper: a plain fill, lighter on a light theme. */
fun DrawScope.drawChatPattern(light: Boolean) {
    // Both colors are ARGB with full alpha, and the fill covers the whole draw area.
    drawRect(Color(if (light) 0xFFE9EDF1 else 0xFF0B0D10))
}

/** A line shown while the app has no connection. */
@Composable
fun ConnectionBanner() {
    // The check runs on each composition; while connected the banner emits nothing and takes no
    // space.
    if (App.getInstance().isConnected()) return
    val colors = LocalAppColors.current
    Text(
        "Connecting…",
        Modifier.fillMaxWidth().background(colors.surfaceVariant).padding(vertical = 4.dp),
        color = colors.textSecondary,
        style = MaterialTheme.typography.labelMedium,
    )
}

@Composable
fun DateChip(date: Long, isPersian: Boolean) {
    // The date is in seconds, so today and yesterday read as words and older days as a full date,
    // as formatMessageDate decides.
    ChatServicePill(formatMessageDate(date, isPersian))
}

@Composable
fun ScrollToBottomButton(count: Int, colors: ExtendedColors, onClick: () -> Unit) {
    Box(Modifier.padding(12.dp)) {
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(colors.surface).clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Outlined.KeyboardArrowDown, contentDescription = null, tint = colors.textPrimary)
        }
        // The badge is placed after the circle in the same Box, so it draws on top at the top-end
        // corner; a count of 0 or less hides it.
        if (count > 0) {
            Text(
                count.toString(),
                Modifier.align(Alignment.TopEnd).clip(CircleShape).background(colors.accent).padding(horizontal = 6.dp),
                color = colors.buttonOnAccent,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** The attach sheet's options. */
@Composable
fun AttachSheetContent(
    isPersian: Boolean,
    colors: ExtendedColors,
    onGalleryClick: () -> Unit,
    onVideoClick: () -> Unit,
    onFileClick: () -> Unit,
    onGifClick: () -> Unit,
    onMusicClick: () -> Unit,
) {
    // SpaceEvenly spreads the five options evenly over the row.
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
        AttachOption(Icons.Outlined.AttachFile, if (isPersian) "گالری" else "Gallery", colors.accent, onGalleryClick)
        AttachOption(Icons.Outlined.AttachFile, if (isPersian) "ویدیو" else "Video", colors.like, onVideoClick)
        AttachOption(Icons.Outlined.AttachFile, if (isPersian) "فایل" else "File", colors.warning, onFileClick)
        // The chat screen passes its audio picker here.
        AttachOption(Icons.Outlined.Mic, if (isPersian) "صدا" else "Audio", colors.repost, onGifClick)
        AttachOption(Icons.Outlined.Mic, if (isPersian) "موسیقی" else "Music", colors.link, onMusicClick)
    }
}

/** Selection formatting: B/I/U/S/Mono toggles over the selected run, and clear. */
@Composable
fun FormattingToolbar(value: TextFieldValue, spans: List<FmtSpan>, onFormatted: (String) -> Unit) {
    val sel = value.selection
    // A format counts as on only when a single span covers the whole selection. With bold 0..3 and
    // 3..6 and a selection of 1..5, neither span covers it, so isOn is false and a toggle adds
    // bold.
    fun isOn(f: RichFormat) = spans.any { it.fmt == f && it.start <= sel.min && it.end >= sel.max }
    // Each change is handed back as the full marker string, never as spans. Clear keeps only spans
    // wholly outside the selection, so a span that only partly overlaps it is removed whole rather
    // than cut.
    richFormatBar(
        isOn = { isOn(it) },
        onToggle = { f ->
            val next = if (isOn(f)) {
                // Turning off splits every span of that format that overlaps the selection into
                // the parts before and after it. Bold 0..10 with selection 3..6 becomes 0..3 and
                // 6..10, and an empty piece such as 3..3 is dropped later by RichText.format.
                spans.flatMap { s ->
                    if (s.fmt != f || s.end <= sel.min || s.start >= sel.max) listOf(s)
                    else listOf(FmtSpan(s.start, sel.min, f), FmtSpan(sel.max, s.end, f))
                }
            } else {
                // Turning on adds the selection as a new span; with a collapsed selection min
                // equals max, so the span is empty and RichText.format drops it.
                spans + FmtSpan(sel.min, sel.max, f)
            }
            onFormatted(RichText.format(value.text, next))
        },
        onClear = {
            onFormatted(RichText.format(value.text, spans.filter { it.end <= sel.min || it.start >= sel.max }))
        },
    )
}

/** The composer row: emoji/sticker panel toggle, the text field, attach, and send or the voice note button. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatInputBar(
    value: TextFieldValue,
    hasContent: Boolean,
    stickerPanelOpen: Boolean,
    isRecording: Boolean,
    recordingLocked: Boolean,
    recordAmplitude: Float,
    recordDragOffset: Float,
    recordElapsed: Long,
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    voiceRecorder: VideoRecorder,
    isPersian: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    onSend: () -> Unit,
    onToggleStickers: () -> Unit,
    onAttach: () -> Unit,
    onRecordingChange: (Boolean, Boolean, Float, Float) -> Unit,
    onVoiceRecorded: (java.io.File, Boolean) -> Unit,
    onRequestMicrophone: () -> Unit,
    onStartVideoNote: () -> Unit,
    onLinkEdit: (TextRange?) -> Unit,
    linkEditRange: TextRange?,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onToggleStickers) {
            // The description reads its language from LocalStrings rather than from the isPersian
            // parameter.
            val isFarsi = app.i18n.LocalStrings.current.isFarsi
            Icon(
                if (stickerPanelOpen) Icons.Outlined.Keyboard else Icons.Outlined.EmojiEmotions,
                contentDescription = if (stickerPanelOpen) (if (isFarsi) "صفحه‌کلید" else "Keyboard") else (if (isFarsi) "ایموجی و استیکر" else "Emoji and stickers"),
                tint = colors.textSecondary,
            )
        }
        // weight(1f) gives the field all the width the icon buttons leave.
        Box(Modifier.weight(1f).heightIn(min = 40.dp).padding(horizontal = 4.dp), contentAlignment = Alignment.CenterStart) {
            // While recording, the elapsed time takes the field's place, so the text field is not
            // composed then.
            if (isRecording) {
                Text(formatDuration(recordElapsed), color = colors.danger)
            } else {
                // The placeholder sits under the field in the same Box and shows only while the
                // text is empty.
                if (value.text.isEmpty()) Text(if (isPersian) "پیام" else "Message", color = colors.textSecondary)
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
                    cursorBrush = SolidColor(colors.accent),
                    interactionSource = interactionSource,
                    maxLines = 6,
                )
            }
        }
        IconButton(onClick = onAttach) {
            Icon(Icons.Outlined.AttachFile, contentDescription = null, tint = colors.textSecondary)
        }
        // With content the button sends; without it the same slot becomes the voice and video note
        // button.
        if (hasContent) {
            IconButton(onClick = onSend) {
                Icon(Icons.AutoMirrored.Outlined.Send, contentDescription = if (isPersian) "ارسال" else "Send", tint = colors.accent)
            }
        } else {
            // A tap starts a voice note and a second tap sends it; a long press starts a video note.
            Box(
                Modifier.size(48.dp).clip(CircleShape).combinedClickable(
                    onClick = {
                        if (isRecording) {
                            // The file is read before stopping, and it is still handed on when
                            // stopRecording returns false, with the second argument set to true.
                            val file = voiceRecorder.outputFile
                            val ok = voiceRecorder.stopRecording()
                            // The recording state is cleared before the file is passed on.
                            onRecordingChange(false, false, 0f, 0f)
                            if (file != null) onVoiceRecorded(file, !ok)
                        } else if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) !=
                            android.content.pm.PackageManager.PERMISSION_GRANTED
                        ) {
                            // Without RECORD_AUDIO the tap only asks for the permission, and
                            // another tap is needed to start recording.
                            onRequestMicrophone()
                        } else if (startVoice(voiceRecorder)) {
                            // The state turns to recording only when startVoice reports that the
                            // recorder started.
                            onRecordingChange(true, false, 0f, 0f)
                        }
                    },
                    onLongClick = onStartVideoNote,
                ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(if (isRecording) Icons.Outlined.Stop else Icons.Outlined.Mic, contentDescription = null, tint = colors.accent)
            }
        }
    }
}

private fun formatDuration(ms: Long): String {
    val s = ms / 1000L
    // Minutes are not capped at 60: 3,725,000 ms is 3725 s and reads "62:05".
    return "%d:%02d".format(s / 60, s % 60)
}

/** Starts a voice note into a new file of the cache (AAC in MPEG-4); false when the recorder could not start. */
private fun startVoice(recorder: VideoRecorder): Boolean = runCatching {
    // Notes go under cacheDir/voice, named by the start time in milliseconds; mkdirs does nothing
    // when the folder already exists.
    val file = java.io.File(java.io.File(recorder.context.cacheDir, "voice").apply { mkdirs() }, "voice_" + System.currentTimeMillis() + ".m4a")
    @Suppress("DEPRECATION")
    val r = android.media.MediaRecorder()
    // MediaRecorder needs this order: source, output format, encoder, file, then prepare and
    // start; calls out of order throw IllegalStateException.
    try {
        r.setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
        r.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
        r.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
        r.setOutputFile(file.absolutePath)
        r.prepare()
        r.start()
    } catch (e: Throwable) {
        // On any failure the recorder is released and the error rethrown, which the outer
        // runCatching turns into false.
        r.release()
        throw e
    }
    // The recorder's fields change only after a successful start, and ChatInputBar later reads
    // outputFile and calls stopRecording on them.
    recorder.recorder = r
    recorder.outputFile = file
    recorder.startTime = System.currentTimeMillis()
    true
}.getOrDefault(false)

/** The round camera of a video note: recording starts when the camera opens; stop sends the clip, close drops it. */
@Composable
fun VideoNoteOverlay(recorder: RoundVideoRecorder, locked: Boolean, amplitude: Float, onCancel: () -> Unit) {
    val owner = LocalLifecycleOwner.current
    Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
        // The factory runs once per AndroidView instance, so the camera is created and bound to
        // the lifecycle owner once, not on each recomposition.
        AndroidView(
            factory = { ctx ->
                CameraView(ctx).apply { recorder.bind(owner, this) }
            },
            modifier = Modifier.size(260.dp).clip(CircleShape),
        )
        Row(Modifier.align(Alignment.BottomCenter).padding(32.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            IconButton(onClick = onCancel) { Icon(Icons.Outlined.Close, contentDescription = null, tint = Color.White) }
            // Stop calls stopVideo on the recorder's cameraView, and when that is null the tap
            // does nothing.
            IconButton(onClick = { recorder.cameraView?.stopVideo() }) {
                Icon(Icons.Outlined.FiberManualRecord, contentDescription = null, tint = Color.Red)
            }
        }
    }
}

/** The messages, newest at the bottom (item 0), with paging of older ones at the top. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatMessageList(
    messages: List<ChatMessage>,
    listState: LazyListState,
    chatKind: Int,
    historyLoaded: Boolean,
    searchQuery: String,
    highlightedMessageId: Long?,
    peerName: String,
    isPersian: Boolean,
    onLoadOlder: () -> Unit,
    onReply: (ChatMessage) -> Unit,
    onLongPress: (ChatMessage) -> Unit,
    onOpenSeenBy: (ChatMessage) -> Unit,
    onOpenProfile: (Long) -> Unit,
    onAtBottomChanged: (Boolean) -> Unit,
    onHighlightShown: () -> Unit,
    onOpenLink: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    // asReversed is a view of the caller's list, not a copy; with reverseLayout, index 0 is the
    // newest message and sits at the bottom.
    val newestFirst = messages.asReversed()
    LaunchedEffect(listState) {
        // Reports whether the newest item is first visible; snapshotFlow emits only when that
        // Boolean changes.
        snapshotFlow { listState.firstVisibleItemIndex == 0 }.collect { onAtBottomChanged(it) }
    }
    // Keyed on the size so the collector restarts with the new size after messages arrive. With 40
    // messages, older ones are requested once the last visible index reaches 37, which under
    // reverseLayout is near the top.
    LaunchedEffect(listState, newestFirst.size) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { last -> if (historyLoaded && newestFirst.isNotEmpty() && last >= newestFirst.size - 3) onLoadOlder() }
    }
    // Clears the highlight 1.5 seconds after an id is set, and a new id restarts the wait because
    // the effect is keyed on it.
    LaunchedEffect(highlightedMessageId) {
        if (highlightedMessageId != null) {
            delay(1_500L)
            onHighlightShown()
        }
    }
    LazyColumn(Modifier.fillMaxSize(), state = listState, reverseLayout = true, contentPadding = androidx.compose.foundation.layout.PaddingValues(8.dp)) {
        // Keys fall back to the id as text when localKey is empty; LazyColumn throws on duplicate
        // keys, so keys have to stay unique across the list.
        items(newestFirst, key = { it.localKey.ifEmpty { it.id.toString() } }) { m ->
            val mine = m.isMine
            Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
                Column(
                    Modifier
                        .widthIn(max = 300.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (m.id == highlightedMessageId) colors.warning else if (mine) colors.accent.copy(alpha = 0.18f) else colors.surface)
                        .combinedClickable(onClick = {
                            if (mine && chatKind != 0) onOpenSeenBy(m) else if (!mine && m.fromUserId > 0L && chatKind == 1) onOpenProfile(m.fromUserId)
                        }, onLongClick = { onLongPress(m) }, onDoubleClick = { onReply(m) })
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                ) {
                    // Sender names show only on other people's messages in chat kind 1.
                    if (!mine && chatKind == 1 && m.senderName.isNotBlank()) {
                        Text(m.senderName, color = colors.accent, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
                    }
                    if (m.replyToId > 0L || m.replyText.isNotBlank()) {
                        Column(Modifier.padding(bottom = 4.dp).background(colors.surfaceVariant).padding(6.dp)) {
                            Text(m.replyFromName, color = colors.accent, style = MaterialTheme.typography.labelSmall, maxLines = 1)
                            Text(m.replyText, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                        }
                    }
                    // The #marker is cut off for loading and opening, while the full imgUrl
                    // decides media versus attachment and picks the label. For x.mp3#music in a
                    // type 0 message, the link reads Music and opens x.mp3.
                    val url = m.imgUrl.substringBefore('#')
                    if (url.isNotBlank() && !isNonMediaAttachment(m.imgUrl, m.text)) {
                        AsyncImage(App.backendUrl(url), null, Modifier.size(200.dp).clip(RoundedCornerShape(10.dp)))
                    } else if (url.isNotBlank()) {
                        Text(mediaTypeLabel(m.messageType, m.imgUrl), color = colors.link, modifier = Modifier.clickable { onOpenLink(App.backendUrl(url)) })
                    }
                    if (m.text.isNotBlank()) {
                        // Markup is stripped here, so formatting is not rendered in the bubble.
                        Text(RichTextParser.stripMarkup(m.text), color = colors.textPrimary, style = MaterialTheme.typography.bodyLarge)
                    }
                    val meta = buildString {
                        if (m.edited) append(if (isPersian) "ویرایش‌شده " else "edited ")
                        // A positive createAt wins for the time, and timeLabel is used only when
                        // it is 0 or below.
                        append(if (m.createAt > 0L) formatTime(m.createAt, isPersian) else m.timeLabel)
                        // Only your own messages get a status mark: pending, then failed, then
                        // seen, then sent, and the first match wins.
                        if (mine) append(if (m.pending) " ⏱" else if (m.failed) " !" else if (m.seen) " ✓✓" else " ✓")
                    }
                    Text(meta, Modifier.align(Alignment.End), color = colors.textSecondary, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/** A yes/no dialog: [onConfirm] on the confirm button, [onDismiss] on cancel or outside. */
@Composable
fun ConfirmDialog(title: String, message: String, confirmLabel: String, cancelLabel: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val colors = LocalAppColors.current
    // containerColor takes the app's surface color instead of Material's default.
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, color = colors.textPrimary) },
        text = { Text(message, color = colors.textSecondary) },
        confirmButton = { androidx.compose.material3.TextButton(onClick = onConfirm) { Text(confirmLabel, color = colors.danger) } },
        dismissButton = { androidx.compose.material3.TextButton(onClick = onDismiss) { Text(cancelLabel, color = colors.textSecondary) } },
        containerColor = colors.surface,
    )
}
