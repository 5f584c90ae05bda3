package app.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import ui.components.ComposeLambda

class MessageListContent(
    val currentUserId: Long,
    val scrollState: LazyListState,
    val selectedIndex: MutableIntState,
    val loadingOlder: MutableState<Boolean>,
    val activeId: MutableState<String>,
    val userCache: MutableState<Any?>,
    val secondaryState: MutableState<Any?>,
    val editingState: MutableState<Any?>,
    val attachedImage: MutableState<Any?>,
    val contextMenuTarget: MutableState<Boolean>,
    val sendingMessage: MutableState<Any?>,
    val draftText: MutableState<Any?>,
    val replyContent: MutableState<Any?>,
    val filePicker: MutableState<Any?>,
    val focusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val strings: AppSettings,
    val colors: ExtendedColors,
    val messages: List<Any?>,
    val onMessageAction: (Any?) -> Unit,
    val coroutineScope: CoroutineScope,
    val isSearchMode: Boolean
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The progress row appears only while loadingOlder is set and the A1 check on activeId
        // passes; it sits above the first message.
        if (isLoading(loadingOlder) && u8.m_2.A1(activeId.value)) {
            // The key is a fixed string. It must never equal a key from messageKey, because a lazy
            // list rejects duplicate keys.
            scope.item(key = "older-loading") {
                ProgressItem(colors)
            }
        }
        // Keying by message keeps each row's remembered state tied to its message when older
        // messages are prepended or the list changes.
        scope.items(messages, key = ComposeLambda.messageKey) { message ->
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
}
