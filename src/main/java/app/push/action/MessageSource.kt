package app.push.action

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

/**
 * The realtime chat events ("typing", "message.new", "message.seen", "message.edited",
 * "message.removed", "message.sync", each with its chatId) for the open chat screens: the socket
 * forwards the server's events here and a push for the open chat posts a "message.sync".
 */
object MessageSource {
    /** No replay: a screen sees only what arrives while it collects; a slow one loses the oldest. */
    val events = MutableSharedFlow<JSONObject>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
