package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

/**
 * Starts chat setup by passing every screen state holder to loadMembers.
 */
suspend fun chatInitCoroutine(
    chatId: Int,
    loadingState: MutableState<Boolean>,
    session: AppSettings,
    messagesState: MutableState<Any?>,
    draftState: MutableState<Any?>,
    errorState: MutableState<Any?>,
    sendingState: MutableState<Any?>,
    recentState: MutableState<Any?>,
    selectedState: MutableState<Any?>,
    chatIdState: MutableIntState,
    flagState: MutableState<Any?>,
    extraState: MutableState<Any?>
) {
    // Loading is set here and never cleared in this function. Resetting it is left to loadMembers
    // through loadingState.
    loadingState.value = true
    loadMembers(
        chatId = chatId,
        chatIdHolder = chatIdState,
        messagesState = messagesState,
        draftState = draftState,
        loadingState = loadingState,
        errorState = errorState,
        sendingState = sendingState,
        recentState = recentState,
        selectedState = selectedState,
        flagState = flagState,
        extraState = extraState,
        session = session
    )
}
