package app.settings

import androidx.compose.runtime.MutableState

suspend fun refreshStateCoroutine(
    allowed: Boolean,
    sentState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    busyState: MutableState<Boolean>,
) {
    // The allowed flag is passed through as the language choice for messages.
    loadSessions(
        errorState = errorState,
        busyState = busyState,
        sentState = sentState,
        isPersian = allowed,
    )
}
