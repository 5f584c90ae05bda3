package ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import app.navigation.CooldownEvent
import app.navigation.NavFlows
import app.network.ApiClient

/**
 * Works out the wait time for [item]: its own value when positive or when it has no link,
 * otherwise one fetched for its link while [loadingState] is on. A positive wait is sent as a
 * countdown event; otherwise the link is opened.
 */
internal class RefreshCountdownTask(
    private val item: ChatMessage,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
) {
        suspend operator fun invoke() {
            val url = item.item
            // A blank link cannot be looked up, so the item's own wait is used even when it is
            // zero, and the link is then opened.
            val countdownSeconds = if (item.waitSeconds > 0 || url.isBlank()) {
                item.waitSeconds
            } else {
                loadingState.value = true
                // A missing user, a null cooldown and a failed lookup all count as zero wait. The
                // loading flag is cleared in every case.
                runCatching { ApiClient.findUser(url)?.cooldownSeconds ?: 0L }.getOrDefault(0L).also {
                    loadingState.value = false
                }
            }
            if (countdownSeconds > 0) {
                NavFlows.navEventChannel.tryEmit(CooldownEvent(countdownSeconds))
            } else {
                openLink(item, context)
            }
        }
    }
