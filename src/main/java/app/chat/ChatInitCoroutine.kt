/*
 * Starts a chat's member load: it raises the loading flag, then hands every state holder to
 * loadMembers under that function's parameter names, so messagesState fills members, draftState
 * serves as query and chatIdState as chatType.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

suspend fun chatInitCoroutine(
    chatId: Int,
    loadingState: MutableState<Boolean>,
    session: AppSettings,
    messagesState: MutableState<List<GroupMember>>,
    draftState: MutableState<String>,
    errorState: MutableState<String?>,
    sendingState: MutableState<String>,
    recentState: MutableState<String>,
    selectedState: MutableState<String>,
    chatIdState: MutableIntState,
    flagState: MutableState<String>,
    extraState: MutableState<String>
) {
    // Set before the call so the UI shows loading at once; this function never clears it.
    loadingState.value = true
    loadMembers(
        chatId = chatId,
        chatType = chatIdState,
        members = messagesState,
        query = draftState,
        loading = loadingState,
        error = errorState,
        draftTitle = sendingState,
        draftBio = recentState,
        draftPhotoUrl = selectedState,
        draftInviteCode = flagState,
        draftRole = extraState,
        settings = session
    )
}
