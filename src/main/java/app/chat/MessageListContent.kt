/*
 * Fills a LazyListScope with the chat rows. When an older page is loading and no message is
 * active, a progress row comes first. After it comes one MessageListItem per message, and each
 * gets the shared state holders, callbacks and scroll state. Item keys normally come from message
 * ids, but any id that appears more than once falls back to a key built from its position.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

class MessageListContent(
    val currentUserId: Long,
    val scrollState: LazyListState,
    val selectedIndex: MutableIntState,
    val loadingOlder: MutableState<Boolean>,
    val activeId: MutableState<String>,
    val userCache: MutableState<String?>,
    val secondaryState: MutableState<Boolean>,
    val editingState: MutableState<Boolean>,
    val attachedImage: MutableState<Offset?>,
    val contextMenuTarget: MutableState<String>,
    val sendingMessage: MutableState<Boolean>,
    val draftText: MutableState<String?>,
    val replyContent: MutableState<Set<String>>,
    val filePicker: MutableState<Set<Int>>,
    val focusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val strings: AppSettings,
    val colors: ExtendedColors,
    val messages: List<ChatMessage>,
    val onMessageAction: (ChatAction) -> Unit,
    val coroutineScope: CoroutineScope,
    val isSearchMode: Boolean
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The progress row appears only while loadingOlder is set and activeId is blank; it sits
        // above the first message.
        if (loadingOlder.value && activeId.value.isBlank()) {
            // The fixed key keeps the progress row a stable item while messages are added or
            // removed below it.
            scope.item(key = "older-loading") {
                ProgressItem(colors)
            }
        }
        // Lazy lists reject duplicate keys, so ids are counted first. For example, ids [a, b, b]
        // give the keys a, unsent-1 and unsent-2.
        val idCounts = messages.groupingBy { it.id }.eachCount()
        scope.itemsIndexed(messages, key = { index, message -> messageKey(index, message.id, idCounts[message.id] ?: 0) }) { index, message ->
            MessageListItem(
                message,
                strings,
                messages,
                activeId,
                userCache,
                secondaryState,
                isSearchMode,
                currentUserId,
                editingState,
                attachedImage,
                keyboardController,
                onMessageAction,
                index,
                selectedIndex,
                contextMenuTarget,
                sendingMessage,
                draftText,
                focusRequester,
                replyContent,
                filePicker,
                coroutineScope,
                scrollState
            )
        }
    }

    /**
     * A unique id is used as the key itself. A repeated id uses its index, which keeps it unique
     * within one pass but changes whenever the row moves.
     */
    private fun messageKey(index: Int, id: Any, count: Int): Any =
        if (count > 1) "unsent-$index" else id
}
