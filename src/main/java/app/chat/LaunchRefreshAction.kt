package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each call starts a fresh coroutine on scope, with no guard against overlapping runs. chatId is
 * fixed when the lambda is built. The states are the group screen's, handed to chatInitCoroutine
 * (the group load) under its own parameter names.
 */
private fun LaunchRefreshAction(
    scope: CoroutineScope,
    draftState: MutableState<String>,
    session: AppSettings,
    chatId: Int,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    sendingState: MutableState<String>,
    messagesState: MutableState<List<GroupMember>>,
    recentState: MutableState<String>,
    selectedState: MutableState<String>,
    chatIdState: MutableIntState,
    flagState: MutableState<String>,
    extraState: MutableState<String>
): () -> Unit = {
    scope.launch {
        chatInitCoroutine(
            chatId = chatId,
            loadingState = loadingState,
            session = session,
            messagesState = messagesState,
            draftState = draftState,
            errorState = errorState,
            sendingState = sendingState,
            recentState = recentState,
            selectedState = selectedState,
            chatIdState = chatIdState,
            flagState = flagState,
            extraState = extraState
        )
    }
}
