/*
 * Suspends in VoicePlayer.awaitDownload for the voice item's url, then finishes.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope

internal class PendingRequestCoroutine(
    private val message: VoiceItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        VoicePlayer.awaitDownload(message.url)
    }
}
