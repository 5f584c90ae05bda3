/*
 * Asks the API to remove one session by its id, and refreshes the session list through
 * loadSessions with the same states when the response carries a true error flag.
 */
package app.settings

import androidx.compose.runtime.MutableState
import api.ApiClient

suspend fun removeSession(
    session: Session,
    isPersian: Boolean,
    textState: MutableState<String?>,
    valueState: MutableState<List<Session>>,
    errorState: MutableState<Boolean>
) {
    val api = ApiClient
    val sessionId = session.id.toString()
    val params = mapOf<String, String>(Pair("sessionId", sessionId))
    val response = api.callApi("https://app.example/api/v2/method/account.removeSession", params)
    // A response without an error key counts as no error.
    val isError = response.optBoolean("error", false)
    if (isError) {
        loadSessions(textState, valueState, errorState, isPersian)
    }
}
