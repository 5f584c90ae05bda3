package app.profile.edit

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException
import api.ApiClient
import app.i18n.AppSettings
import ui.components.showMessage

/**
 * Sends setBlacklisted(userId, false). Cancellation is rethrown; any other thrown error or a null
 * response shows settings.errorMessage and leaves blockedState unchanged.
 */
suspend fun BlockCoroutine(userId: Long, blockedState: MutableState<Int>, settings: AppSettings) {
    val json = runCatching { ApiClient.setBlacklisted(userId, false) }
        .onFailure { if (it is CancellationException) throw it }
        .getOrNull()
    // A response with no "error" key counts as success.
    if (json != null && !json.optBoolean("error", false
    )
    ) {
        showMessage(if (settings.persianDigits) "مسدودی برداشته شد" else "Unblocked")
        // The counter is bumped only on success, so anything observing it can react.
        blockedState.value += 1
    } else {
        showMessage(settings.errorMessage)
    }
}
