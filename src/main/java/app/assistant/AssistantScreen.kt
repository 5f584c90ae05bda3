/*
 * Runs the assistant chat screen. AssistantScreen loads the signed-in user's saved conversation
 * with loadAssistantHistory, shows it in a lazy list built by MessageListBuilder, and sends
 * questions through sendMessage. sendMessage appends the user's message and launches
 * SendMessageJob to add the reply. The server context lives in the file-level assistantContext
 * state: loading sets it from storage, SendMessageJob receives it, and the new-chat button resets
 * it, so it has to stay in step with the message list. Each new message list or context starts
 * SaveChatLambda, and a separate effect scrolls to the last row. UserBubble, TypingIndicator and
 * BotMessage draw the rows.
 */
package app.assistant

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import api.AssistantStatus
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The conversation context the server hands back with each reply ("ctx"), sent again with the next question. */
internal val assistantContext: MutableState<JSONObject> = mutableStateOf(JSONObject())

/**
 * Reads the current list held in the state. The auto-scroll effect and the new-chat icon tint use
 * it.
 */
fun MutableState<List<AiMessage>>.getMessages(): List<AiMessage> = value

/**
 * Reads the pending-reply flag. While it is true, sendMessage and the new-chat button do nothing.
 */
fun MutableState<Boolean>.isTyping(): Boolean = value

/**
 * Returns a random UUID string, so ids stay distinct. BotMessage keys its remembered state and its
 * effect on the id.
 */
fun generateMessageId(): String = java.util.UUID.randomUUID().toString()

/**
 * Adds the user's message ([displayText], the text shown) and asks the assistant [text] with [action]; the reply is
 * appended by [SendMessageJob]. Blank text, or a question while a reply is pending, does nothing.
 */
fun sendMessage(
    scope: CoroutineScope,
    isTyping: MutableState<Boolean>,
    messages: MutableState<List<AiMessage>>,
    inputText: MutableState<String>,
    context: Context,
    isPersian: Boolean,
    showSuggestions: MutableState<Boolean>,
    text: String,
    action: String = "",
    displayText: String = text,
) {
    // Blank text returns before the input is cleared. While the flag is set, a second question is
    // dropped and the typed text stays in the field, so only one question is in flight at a time.
    if (text.isBlank() || isTyping.value) return
    // The row keeps the trimmed displayText for showing and, as separate fields, the trimmed text
    // and action. For example, with the default displayText, "  hi " shows and sends "hi", while a
    // label can be shown but a different query sent.
    messages.value = messages.value + AiMessage(generateMessageId(), true, displayText.trim(), null, false, text.trim(), action, false, 0)
    // Clearing the input, hiding the suggestions and raising the typing flag all happen before the
    // request starts. The UI reacts at once, and the send button's enabled check turns false.
    inputText.value = ""
    showSuggestions.value = false
    isTyping.value = true
    scope.launch {
        // The job is invoked with the launched coroutine's own scope. It gets the trimmed
        // question, the shared assistantContext, and the same states the caller passed in.
        SendMessageJob(context, isPersian, text.trim(), action, assistantContext, isTyping, messages)(this)
    }
}

/** The saved conversation of the signed-in user (prefs "tallarel_assistant", key "chat_<userId>"); its context goes to [assistantContext]. */
fun loadAssistantHistory(context: Context): List<AiMessage> {
    // Mode 0 is Context.MODE_PRIVATE. The key includes the user id, so each account on the device
    // reads its own conversation.
    val raw = context.getSharedPreferences("tallarel_assistant", 0).getString("chat_" + App.getInstance().userId, null)
    // Missing data and unparsable JSON both give null. Below, null resets the context and returns
    // an empty list instead of throwing.
    val saved = try { if (raw == null) null else JSONObject(raw) } catch (_: Throwable) { null }
    // The context is replaced even when nothing is saved, so an earlier value never carries into
    // this user's chat.
    assistantContext.value = saved?.optJSONObject("ctx") ?: JSONObject()
    // Both a missing save and a save without a msgs array mean an empty chat.
    val arr = saved?.optJSONArray("msgs") ?: return emptyList()
    val out = ArrayList<AiMessage>()
    for (i in 0 until arr.length()) {
        // Entries that are not objects are skipped rather than failing the whole load.
        val m = arr.optJSONObject(i) ?: continue
        // A blank saved id gets a fresh one so every row has a key. The last two arguments are
        // fixed at false and 0, the same values sendMessage uses.
        out += AiMessage(
            m.optString("id").ifBlank { generateMessageId() }, m.optBoolean("user"), m.optString("text"),
            m.optJSONObject("reply"), m.optBoolean("error"), m.optString("retryText"), m.optString("retryAction"), false, 0
        )
    }
    return out
}

/**
 * The screen composable. It holds the chat's states across recompositions and passes the
 * navigation callbacks on to the message rows.
 */
@Composable
fun AssistantScreen(
    onOpenPost: (Long) -> Unit,
    onOpenProfile: (Long) -> Unit,
    onOpenTimeRange: (Long) -> Unit,
    onBack: (String) -> Unit,
    onLogout: (String) -> Unit,
    onPage: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val isPersian = strings.isPersian
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current

    // The initializer runs only on first composition. That call also overwrites assistantContext
    // from storage.
    val messages = remember { mutableStateOf(loadAssistantHistory(context)) }
    val isTyping = remember { mutableStateOf(false) }
    val inputText = remember { mutableStateOf("") }
    val showSuggestions = remember { mutableStateOf(true) }
    // These are per-row UI maps keyed by string, created once and handed to MessageListBuilder.
    val expandedPosts = remember { mutableStateMapOf<String, Boolean>() }
    val selectedPosts = remember { mutableStateMapOf<String, Boolean>() }
    val postHeights = remember { mutableStateMapOf<String, Float>() }
    val listState = rememberLazyListState()

    // The Unit key runs this once when the screen enters composition.
    LaunchedEffect(Unit) { AssistantStatus.refresh(context) }
    // Every change of the conversation is saved (the last 40 messages and the context).
    LaunchedEffect(messages.value, assistantContext.value) {
        // The effect restarts when a different list or a different JSONObject is assigned, as
        // sendMessage and the new-chat button do. A save that is still running is cancelled by the
        // restart.
        SaveChatLambda(context, messages, assistantContext, null).invokeSuspend(Unit)
    }
    // The effect is keyed on the size, not the list, so it fires when rows are added or removed
    // and when the pending flag flips.
    LaunchedEffect(messages.value.size, isTyping.value) {
        // A pending reply counts as one extra row. For example, 3 messages while typing give a
        // total of 4, and the list scrolls to index 3.
        val total = messages.getMessages().size + (if (isTyping.isTyping()) 1 else 0)
        if (total > 0) listState.animateScrollToItem(total - 1)
    }

    // Post ids arrive as Int and are widened to Long. The menu and share actions also just open
    // the post. A tapped user starts LoadTimestampJob with the username and onOpenProfile. Search
    // and send both call sendMessage without an action.
    val builder = MessageListBuilder(
        messages, isPersian, expandedPosts, selectedPosts, postHeights,
        onNavigateToPost = { onOpenPost(it.toLong()) },
        onNavigateToUser = { username -> scope.launch { LoadTimestampJob(username, onOpenProfile)() } },
        onOpenPostMenu = { onOpenPost(it.toLong()) },
        onSharePost = { onOpenPost(it.toLong()) },
        isTyping = isTyping, scope = scope, inputText = inputText, context = context, showSuggestions = showSuggestions,
        onSearch = { q -> sendMessage(scope, isTyping, messages, inputText, context, isPersian, showSuggestions, q) },
        onSendMessage = { t -> sendMessage(scope, isTyping, messages, inputText, context, isPersian, showSuggestions, t) },
        clipboardManager = clipboard,
    )

    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (isPersian) "دستیار" else "Assistant",
                Modifier.weight(1f), color = colors.textPrimary, style = MaterialTheme.typography.titleLarge
            )
            // New chat: forgets the messages and the server context.
            IconButton(onClick = {
                if (!isTyping.value) {
                    // The click only acts when no reply is pending, so a reply never lands in a
                    // cleared chat. Clearing the list and the context together starts a fresh
                    // server conversation, and the save effect then runs with the empty list.
                    messages.value = emptyList()
                    assistantContext.value = JSONObject()
                    showSuggestions.value = true
                }
            }) {
                // The icon is dimmed to 40% alpha when there are no messages to clear.
                Icon(
                    Icons.Outlined.EditNote,
                    if (isPersian) "گفتگوی جدید" else "New chat",
                    tint = if (messages.getMessages().isNotEmpty()) colors.textPrimary else colors.textSecondary.copy(alpha = 0.4f),
                )
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // builder adds its items to this LazyListScope.
            LazyColumn(Modifier.fillMaxSize(), state = listState) { builder(this) }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = inputText.value,
                onValueChange = { inputText.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(if (isPersian) "پیام" else "Message") },
            )
            // enabled repeats sendMessage's own check (blank text or a pending reply), so the
            // button greys out instead of ignoring taps.
            IconButton(
                onClick = DialogButtonAction(inputText, scope, isTyping, messages, context, isPersian, showSuggestions),
                enabled = inputText.value.isNotBlank() && !isTyping.value,
            ) {
                SendIconContent(isPersian, colors)
            }
        }
    }
}

/**
 * Draws the user's own message as a right-aligned accent bubble, at most 300 dp wide, with white
 * text.
 */
@Composable
fun UserBubble(text: String) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), horizontalArrangement = Arrangement.End) {
        Text(
            text,
            Modifier.widthIn(max = 300.dp).background(colors.accent, RoundedCornerShape(16.dp)).padding(12.dp),
            color = androidx.compose.ui.graphics.Color.White,
        )
    }
}

/**
 * Draws a small spinner in its own full-width row.
 */
@Composable
fun TypingIndicator() {
    Row(Modifier.fillMaxWidth().padding(16.dp)) {
        CircularProgressIndicator(Modifier.padding(4.dp), strokeWidth = 2.dp)
    }
}

/**
 * One assistant reply: its text (typed out once for the newest reply), the suggestion chips of the reply, and
 * copy / ask-again actions.
 */
@Composable
fun BotMessage(
    msg: AiMessage,
    isTypingTarget: Boolean,
    isPersian: Boolean,
    expandedPosts: SnapshotStateMap<String, Boolean>,
    selectedPosts: SnapshotStateMap<String, Boolean>,
    postHeights: SnapshotStateMap<String, Float>,
    onSuggestionClick: (String) -> Unit,
    onAction: (String) -> Unit,
    onRegenerate: () -> Unit,
    onCopy: () -> Unit,
    onNavigateToPost: (Int) -> Unit,
    onNavigateToUser: (String) -> Unit,
    onOpenPostMenu: (Int) -> Unit,
    onSharePost: (Int) -> Unit,
) {
    val colors = LocalAppColors.current
    // The count is remembered per msg.id. It starts at 0 only for the typing target when msg.anim
    // is set; otherwise the whole text shows at once. For example, a 120-character reply starts at
    // 0 when animated, or at 120 when not.
    val revealed: MutableIntState = remember(msg.id) { mutableIntStateOf(if (isTypingTarget && msg.anim) 0 else msg.text.length) }
    // Keyed on the id, TypingAnimation starts once per message rather than on every recomposition.
    // Leaving composition cancels it.
    LaunchedEffect(msg.id) { if (isTypingTarget) TypingAnimation(msg, msg.text, revealed)() }
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        // take clamps to the length, so a count past the end shows the whole text.
        Text(
            msg.text.take(revealed.intValue),
            Modifier.widthIn(max = 320.dp).background(colors.surface, RoundedCornerShape(16.dp)).padding(12.dp),
            color = if (msg.error) colors.error else colors.textPrimary,
        )
        // The reply JSON is optional: a missing array shows nothing, and blank suggestion strings
        // are skipped.
        val suggestions = msg.reply?.optJSONArray("suggestions")
        if (suggestions != null) for (i in 0 until suggestions.length()) {
            val s = suggestions.optString(i)
            if (s.isNotBlank()) Text(s, Modifier.padding(top = 4.dp).clickable { onSuggestionClick(s) }.padding(6.dp), color = colors.accent)
        }
        val users = msg.reply?.optJSONArray("users")
        if (users != null) for (i in 0 until users.length()) {
            // Entries that are not objects are skipped. Each user row shows the full name and
            // @username and passes the username on tap.
            val u = users.optJSONObject(i) ?: continue
            Text(
                u.optString("fullname") + "  @" + u.optString("username"),
                Modifier.padding(top = 4.dp).clickable { onNavigateToUser(u.optString("username")) }.padding(6.dp),
                color = colors.accent,
            )
        }
        Row {
            Text(if (isPersian) "کپی" else "Copy", Modifier.clickable(onClick = onCopy).padding(6.dp), color = colors.textSecondary)
            // Try again appears only on error messages.
            if (msg.error) Text(if (isPersian) "تلاش دوباره" else "Try again", Modifier.clickable(onClick = onRegenerate).padding(6.dp), color = colors.textSecondary)
        }
    }
}
