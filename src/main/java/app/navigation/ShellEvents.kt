package app.navigation

/** Events that screens post on [NavFlows.navEventChannel] for the shell ([handleShellEvent]). */
sealed interface ShellEvent

data class OpenProfileEvent(val profileId: Long) : ShellEvent

data class OpenPostEvent(val postId: Long) : ShellEvent

data class OpenChatEvent(
    val profileId: Long,
    val chatId: Int,
    val name: String = "",
    val username: String = "",
) : ShellEvent

/** A post id to open once the feed can show it. */
data class PendingPostEvent(val postId: String) : ShellEvent

data class OpenNewThreadEvent(val payload: Any?) : ShellEvent

data class OpenThreadEvent(val threadId: Long) : ShellEvent

object OpenNotificationsEvent : ShellEvent

data class ExploreSearchEvent(val query: String) : ShellEvent

object OpenPendingPostEvent : ShellEvent
