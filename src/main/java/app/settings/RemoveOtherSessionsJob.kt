package app.settings

import androidx.compose.runtime.MutableState
import api.ApiClient
import org.json.JSONObject

// Reloads the session list when the server reports an error.
suspend fun removeOtherSessions(isFarsi: Boolean, sessionsState: MutableState<String?>, loadingState: MutableState<List<Session>>, errorState: MutableState<Boolean>) { val response = ApiClient.callApi("https://social.example/api/v2/method/account.removeOtherSessions", emptyMap()); val isError = (response as JSONObject).optBoolean("error", false); if (isError) { loadSessions(sessionsState, loadingState, errorState, isFarsi) } }
