/*
 * Converts each value from one of the shell's event flows into a ShellEvent and passes it, with
 * the nav controller and the shell's pending-post states, to handleShellEvent. Kind 0 passes
 * ShellEvents through unchanged; any other kind first maps a pending push destination to its
 * matching event.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector
import navigation.ChatDestination
import navigation.OpenNotifications
import navigation.PostDestination
import navigation.ProfileDestination

/**
 * Collector of the shell's event flows: kind 0 handles the events screens post, kind 1 the
 * destination a tapped push left pending. [pendingPostId] and [hasPendingPostOpen] are the
 * shell's pending-post states.
 */
internal class NavEventCollector(
    private val navController: NavHostController,
    private val pendingPostId: MutableState<Any?>,
    private val hasPendingPostOpen: MutableState<Any?>,
    private val kind: Int,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A value that matches no case ends emit through return, so nothing is navigated and
        // pendingStateFlow is left as it was.
        val event: ShellEvent = when (kind) {
            // compareAndSet clears the pending destination only while it still equals the value
            // just mapped, so a newer destination posted meanwhile stays pending.
            0 -> value as? ShellEvent ?: return
            else -> when (value) {
                is ChatDestination -> OpenChatEvent(value.profileId, value.chatId, value.chatTitle)
                is PostDestination -> OpenPostEvent(value.postId)
                is ProfileDestination -> OpenProfileEvent(value.profileId)
                is OpenNotifications -> OpenNotificationsEvent
                is ShellEvent -> value
                else -> return
            }.also { NavFlows.pendingStateFlow.compareAndSet(value, null) }
        }
        // These casts are unchecked, so the shell must have created the states holding String? and
        // Boolean values.
        handleShellEvent(
            navController,
            pendingPostId as MutableState<String?>,
            hasPendingPostOpen as MutableState<Boolean>,
            event,
        )
    }
}
