package app.push.action

import ir.tallarel.network.compose.push.TallarelRealtimeService
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Listener of the realtime socket: a text frame with an "event" (typing, message.*) goes to the chat
 * screens through [MessageSource], any other is a push event shown through [PushNotifier];
 * a closed or failed socket is reconnected by the service.
 */
class RealtimeSocketListener(private val service: TallarelRealtimeService) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        TallarelRealtimeService.webSocket = webSocket
        service.reconnectAttempts = 0
        service.connecting.set(false)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val event = runCatching { JSONObject(text) }.getOrNull() ?: return
        if (event.has("event")) MessageSource.events.tryEmit(event) else PushNotifier(service).handleEvent(event)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket)

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket)

    private fun dropped(webSocket: WebSocket) {
        if (TallarelRealtimeService.webSocket === webSocket) TallarelRealtimeService.webSocket = null
        service.connecting.set(false)
        TallarelRealtimeService.scheduleReconnect(service)
    }
}
