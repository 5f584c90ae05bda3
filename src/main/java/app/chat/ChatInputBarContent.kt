/*
 * Turns a chat message and the screen's reply, draft and menu state into the arguments of one
 * ChatBar. replyState picks the mode: 2 means editing and 0 allows the bot invite. Under
 * selection, any value other than 2 quotes the message itself. The media picker is offered only
 * for a sent message while the dialog flag is set.
 */
package app.chat

import actions.MessageStateAction
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import handlers.ListScrollAction
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/** The chat input bar shown inside an AnimatedVisibility. */
@Composable
fun AnimatedVisibilityScope.ChatInputBarContent(
    selectionMode: Boolean,
    message: ChatMessage,
    ownerId: Long,
    menuExpanded: MutableState<Boolean>,
    anchorState: MutableState<Offset?>,
    keyboard: SoftwareKeyboardController?,
    onAction: (ChatAction) -> Unit,
    replyState: MutableIntState,
    draftText: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
    attachments: MutableState<String?>,
    focusRequester: FocusRequester,
    pinnedState: MutableState<Set<String>>,
    actionsState: MutableState<Set<Int>>,
    messages: List<ChatMessage>,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    val onPickMedia: (() -> Unit)? = when {
        // The dialog flag is a non-null Boolean, so the first test is simply "is true". A message
        // with an id of 0 or below, or one still pending, gets a null onPickMedia. For example, id
        // 7 with pending set leaves the bar without a picker.
        dialogVisible.value != false && message.id > 0L && !message.pending ->
            remember(menuExpanded, anchorState, message, keyboard) {
                // Only the four remember keys rebuild the action. A new attachments,
                // focusRequester or pinnedState instance on its own keeps the action built
                // earlier.
                FocusResetAction(message, menuExpanded, attachments, anchorState, keyboard, focusRequester, pinnedState, 1)
            }
        else -> null
    }
    // Rebuilt only when the message changes, so the same cancel action survives recompositions
    // caused by any other state.
    val onCancel = remember(message) { MessageStateAction(21, message, actionsState) }
    // inviteBot needs no selection, replyState 0 and an owner who isn't the current user. An
    // ownerId of 0 or less always counts as not the current user. onQuoteClick is created anew on
    // each recomposition.
    ChatBar(
        message = message,
        quoteText = when {
            // Example: selectionMode true with replyState 1 quotes message.text. replyState 2
            // falls through to the draft, as does any value when selectionMode is false.
            selectionMode && replyState.intValue != 2 -> message.text
            else -> draftText.value
        },
        quoteFromOther = selectionMode && replyState.intValue != 2 && !message.isMine,
        editing = replyState.intValue == 2,
        onAction = onAction,
        onCancel = onCancel,
        onQuoteClick = ListScrollAction(messages, coroutineScope, listState, 11),
        inviteBot = !selectionMode && replyState.intValue == 0 &&
            !(ownerId > 0L && ownerId == App.instance().currentUserId),
        onPickMedia = onPickMedia
    )
}
