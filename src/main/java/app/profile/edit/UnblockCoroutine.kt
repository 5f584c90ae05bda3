/*
 * Asks ApiClient to set the user's blacklist flag to true and reports the result with showMessage.
 */
package app.profile.edit

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import kotlin.coroutines.cancellation.CancellationException
import ui.components.showMessage

/**
 * Sends setBlacklisted(userId, true). Cancellation is rethrown; any other failure shows
 * settings.errorMessage.
 */
suspend fun UnblockCoroutine(userId: Long, blockedState: MutableState<Int>, settings: AppSettings) {
    val json = runCatching { ApiClient.setBlacklisted(userId, true) }
        .onFailure { if (it is CancellationException) throw it }
        .getOrNull()
    // Success needs a response whose "error" flag is missing or false; a reply with error true
    // falls to the errorMessage branch.
    if (json != null && !json.optBoolean("error", false
    )
    ) {
        showMessage(if (settings.persianDigits) "مسدود شد" else "Blocked")
        // Bumped as a change counter, for example from 0 to 1, so composables reading blockedState
        // recompose.
        blockedState.value += 1
    } else {
        showMessage(settings.errorMessage)
    }
}
