/*
 * Draws one row of the chat list. An optional date pill comes first, then an optional new-messages
 * divider, then the message content inside an enter animation. The pill depends on the nearest
 * earlier message that has a positive timestamp. Most parameters are passed unchanged to
 * ChatInputBarContent, which draws the message.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun MessageListItem(
    message: ChatMessage,
    config: app.i18n.AppConfig,
    allMessages: List<ChatMessage>,
    searchQuery: androidx.compose.runtime.MutableState<String>,
    scrollToMessageKey: androidx.compose.runtime.MutableState<String?>,
    shouldAnimateMessage: androidx.compose.runtime.MutableState<Boolean>,
    selectionMode: Boolean,
    ownerId: Long,
    menuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    anchorState: androidx.compose.runtime.MutableState<androidx.compose.ui.geometry.Offset?>,
    keyboard: SoftwareKeyboardController?,
    onAction: (ChatAction) -> Unit,
    index: Int,
    replyState: androidx.compose.runtime.MutableIntState,
    draftText: androidx.compose.runtime.MutableState<String>,
    dialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    attachments: androidx.compose.runtime.MutableState<String?>,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    pinnedState: androidx.compose.runtime.MutableState<Set<String>>,
    actionsState: androidx.compose.runtime.MutableState<Set<Int>>,
    coroutineScope: CoroutineScope,
    listState: androidx.compose.foundation.lazy.LazyListState
) {
    // Finds the nearest earlier positive createAt. If the direct predecessor lacks one, it takes
    // the last positive value among the first index messages. 0 means none was found. Example:
    // index 3 with timestamps [100, 0, 0] before it gives 100. Index 0 gives 0.
    val prevCreateAt =
        allMessages.getOrNull(index - 1)?.let { prev ->
            if (prev.createAt > 0) prev.createAt else allMessages.take(index).lastOrNull { it.createAt > 0 }?.createAt
        } ?: 0L
    // A pill needs a positive timestamp. It then shows either at index 0, or when the day differs
    // from prevCreateAt. A message at index 2 whose earlier messages all have no timestamp gets no
    // pill.
    if (message.createAt > 0 && (prevCreateAt == 0L && index == 0 || prevCreateAt > 0 && !isSameDay(prevCreateAt, message.createAt))) {
        ChatServicePill(
            text = formatMessageDate(message.createAt, config.useJalaliDate),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp)
        )
    }
    // The divider sits above the message whose localKey equals scrollToMessageKey. It stays hidden
    // while a search query is typed.
    if (searchQuery.value.isBlank() && scrollToMessageKey.value != null && message.localKey == scrollToMessageKey.value) {
        NewMessagesDivider()
    }
    // When shouldAnimateMessage is true, the enter spec combines a fade, a slide up from half the
    // row's own height, and a scale from 96%. Otherwise it uses no transition.
    AnimatedVisibility(
        visible = true,
        enter = if (shouldAnimateMessage.value) fadeIn() + slideInVertically(initialOffsetY = { it / 2 }) + scaleIn(initialScale = 0.96f) else EnterTransition.None
    ) {
        // Receives the same state holders that every row shares. Changes it makes to the reply,
        // draft, pinned or actions state are therefore seen list-wide.
        ChatInputBarContent(
            selectionMode = selectionMode,
            message = message,
            ownerId = ownerId,
            menuExpanded = menuExpanded,
            anchorState = anchorState,
            keyboard = keyboard,
            onAction = onAction,
            replyState = replyState,
            draftText = draftText,
            dialogVisible = dialogVisible,
            attachments = attachments,
            focusRequester = focusRequester,
            pinnedState = pinnedState,
            actionsState = actionsState,
            messages = allMessages,
            coroutineScope = coroutineScope,
            listState = listState
        )
    }
}
