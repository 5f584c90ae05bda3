package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a callback that runs finishVoiceRecording on each call. Every local parameter goes to the
 * callee argument named beside it, and those names differ from the local ones. Match values by
 * argument name when editing. Nothing here runs until the returned lambda is invoked.
 */
private fun ResetStateAction(
    chatViewModel: VoiceRecorder,
    loadingState: MutableState<VoicePlayerState?>,
    errorState: MutableState<String?>,
    messagesState: MutableState<MutableList<MessageGroupEntity>>,
    selectionState: MutableState<MessageGroupEntity?>,
    draftState: MutableState<String>,
    messageSource: AppSettings,
    completedChatId: Long,
    scope: CoroutineScope,
    completedRecordingId: Long,
    pendingState: MutableState<PendingAttachment?>,
    listIndexState: MutableIntState,
    replyState: MutableState<MessageGroupEntity?>,
    sendingState: MutableState<Boolean>,
    menuState: MutableState<Boolean?>,
    dialogState: MutableState<MutableList<String>>,
    listState: LazyListState,
    lastVisibleState: MutableLongState,
    lastReadState: MutableLongState
): () -> Unit = {
    finishVoiceRecording(
        chatViewModel = chatViewModel,
        listState = loadingState,
        errorMessage = errorState,
        setMessages = messagesState,
        setError = selectionState,
        setPendingAttachment = draftState,
        i18nManager = messageSource,
        completedChatId = completedChatId,
        scope = scope,
        completedRecordingId = completedRecordingId,
        onEditMessage = pendingState,
        selectedReactionId = listIndexState,
        onDeleteMessage = replyState,
        dismissKeyboard = sendingState,
        swipeToReply = menuState,
        onOpenInChat = dialogState,
        editingLabel = listState,
        editingMessage = lastVisibleState,
        editingText = lastReadState
    )
}
