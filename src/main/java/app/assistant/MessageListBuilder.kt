/*
 * Fills a lazy chat list from the shared message state, with user bubbles, bot replies and a
 * trailing typing indicator. It also turns bot-reply callbacks into actions. Suggestions,
 * regenerate and ticket requests all go back through sendMessage with the same state, which keeps
 * them in one conversation flow. Links, post and user paths and searches go out through the
 * navigation lambdas supplied by the caller.
 */
package app.assistant

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageListBuilder(
    private val messages: MutableState<List<AiMessage>>,
    private val isPersian: Boolean,
    private val expandedPosts: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
    private val selectedPosts: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
    private val postHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Float>,
    private val onNavigateToPost: (Int) -> Unit,
    private val onNavigateToUser: (String) -> Unit,
    private val onOpenPostMenu: (Int) -> Unit,
    private val onSharePost: (Int) -> Unit,
    private val isTyping: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val inputText: MutableState<String>,
    private val context: Context,
    private val showSuggestions: MutableState<Boolean>,
    private val onSearch: (String) -> Unit,
    private val onSendMessage: (String) -> Unit,
    private val clipboardManager: androidx.compose.ui.platform.ClipboardManager
) {
    /**
     * Must be called inside a LazyColumn-style content block. Each call reads the message and
     * typing state again, so recomposition keeps the list current.
     */
    operator fun invoke(listScope: LazyListScope) = with(listScope) {
        // Takes one snapshot of the list, so the key, contentType and item lambdas all index the
        // same list even if the state changes meanwhile.
        val currentMessages = messages.value

        // Rows are keyed by message id so they keep their state when the list changes. contentType
        // 0 is used for user messages and 1 for bot messages, which lets the list reuse rows of
        // the same kind.
        items(
            currentMessages.size,
            key = { currentMessages[it].id },
            contentType = { if (currentMessages[it].user) 0 else 1 }
        ) { index ->
            val message = currentMessages[index]

            if (message.user) {
                UserBubble(text = message.text)
            } else {
                // isTypingTarget is true only for the newest bot message, and only when no reply
                // is being typed.
                BotMessage(
                    msg = message,
                    isTypingTarget = message.id == messages.value.lastOrNull { !it.user }?.id && !isTyping.value,
                    isPersian = isPersian,
                    expandedPosts = expandedPosts,
                    selectedPosts = selectedPosts,
                    postHeights = postHeights,
                    onSuggestionClick = { text ->
                        sendMessage(
                            scope, isTyping, messages, inputText, context, isPersian,
                            showSuggestions, text
                        )
                    },
                    onAction = ::onAction,
                    onRegenerate = {
                        val index = messages.value.indexOfFirst { it.id == message.id }
                        if (index >= 0) {
                            // Drop this reply and the question before it, then ask again
                            messages.value = messages.value.filterIndexed { i, _ -> i != index && i != index - 1 }
                            // This runs after the filter above. For example, a reply at index 5
                            // removes itself and the question at 4, while a reply at index 0 is
                            // removed alone because -1 matches nothing. The message's retryText
                            // and retryAction are then sent again.
                            sendMessage(
                                scope, isTyping, messages, inputText, context, isPersian,
                                showSuggestions, message.retryText, message.retryAction
                            )
                        }
                    },
                    onCopy = { clipboardManager.setText(AnnotatedString(message.text)) },
                    onNavigateToPost = onNavigateToPost,
                    onNavigateToUser = onNavigateToUser,
                    onOpenPostMenu = onOpenPostMenu,
                    onSharePost = onSharePost
                )
            }
        }

        // The indicator comes after all messages and has a fixed key, so at most one is shown.
        if (isTyping.value) {
            item(key = "typing") { TypingIndicator() }
        }
    }

    /**
     * Checks the action strings in order, and the first match wins. Anything that matches no case
     * is sent as a message after cutting it down: "/foo/bar?x=1" becomes "bar".
     */
    private fun onAction(action: String) {
        when {
            // Sends the fixed Persian text with the "ticket" action, while the text shown to the
            // user is localized.
            action == "ticket" -> {
                sendMessage(
                    scope, isTyping, messages, inputText, context, isPersian,
                    showSuggestions, "پیام به پشتیبانی",
                    "ticket", if (isPersian) "پیام به پشتیبانی" else "Message support"
                )
            }
            action.startsWith("http://") || action.startsWith("https://") -> {
                // Any failure to open the link, for example when no app handles it, is silently
                // ignored.
                try {
                    context.startActivity(android.content.Intent(
                        android.content.Intent.ACTION_VIEW, android.net.Uri.parse(action)
                    ))
                } catch (_: Throwable) {}
            }
            // For example, "/post/42" opens post 42. A non-numeric id such as "/post/abc" does
            // nothing.
            action.startsWith("/post/") -> {
                action.substringAfter("/post/").toIntOrNull()?.let { onNavigateToPost(it) }
            }
            action.startsWith("/u/") -> {
                // Everything after "/u/" counts as the username, including any further slashes or
                // query.
                val username = action.substringAfter("/u/")
                scope.launch {
                    onNavigateToUser(username)
                }
            }
            // The "app:" scheme is prepended so the path parses as a URI. For example,
            // "/search?q=cats" gives the query "cats". A missing or blank q does nothing.
            action.startsWith("/search") -> {
                // Extract search query and navigate to search
                val query = android.net.Uri.parse("app:$action").getQueryParameter("q") ?: ""
                if (query.isNotBlank()) onSearch(query)
            }
            else -> onSendMessage(action.substringAfterLast('/').substringBefore('?'))
        }
    }
}
