/*
 * Looks up the user named by an annotated text range and, if one is found with a positive id,
 * emits an event to open their profile.
 */
package app.chat

import androidx.compose.ui.text.AnnotatedString
import app.navigation.NavFlows
import app.navigation.OpenProfileEvent
import api.ApiClient

private suspend fun RangeItemDelayJob(range: AnnotatedString.Range<String>) {
    val user = runCatching { ApiClient.instance.findUser(range.item) }.getOrNull()
    if (user != null && user.id > 0L) {
        NavFlows.navEventChannel.tryEmit(OpenProfileEvent(user.id))
    }
}
