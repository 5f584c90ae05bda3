/*
 * Suspending task that starts voice playback for the given item.
 */
package app.chat

class ChatSyncCoroutine(
    private val sync: VoiceItem,
) {
    suspend fun run() {
        VoicePlayer.startPlayback(sync)
    }
}
