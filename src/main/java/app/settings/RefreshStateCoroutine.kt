/*
 * Reloads the sessions through loadSessions, passing sentState as its loading flag, busyState as
 * its session list, errorState as its error and allowed as fa.
 */
package app.settings

import androidx.compose.runtime.MutableState

suspend fun refreshStateCoroutine(
    allowed: Boolean,
    sentState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    busyState: MutableState<List<Session>>,
) {
    loadSessions(
        error = errorState,
        sessions = busyState,
        loading = sentState,
        fa = allowed,
    )
}
