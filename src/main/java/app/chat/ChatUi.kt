package app.chat

import kotlinx.coroutines.delay

/** Timings of the chat screen. */
object ChatUi {
    /**
     * Least time between two typing notices sent to the server (ms); kept under the 5 s a typing
     * notice stays shown on the other side (TypingIndicatorTimer), so it stays up while typing goes on.
     */
    const val typingInterval = 3_000L

    /** Waits the time a notice or toast stays on screen: four seconds, as HideAfterDelay. */
    suspend fun awaitAutoDismiss() {
        delay(4_000L)
    }
}
