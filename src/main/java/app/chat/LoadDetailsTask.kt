package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import api.ServerPack
import api.StickerPack
import stickers.StickerStore
import app.chat.util.ChatSupport

private class LoadDetailsTask(
    private val query: String,
    private val result: MutableState<ServerPack?>,
    private val context: Context,
    private val details: MutableState<StickerPack?>,
    private val loading: MutableState<Boolean>,
) {
    /**
     * `result` is set before the sticker pack loads. `loading` is cleared only after both steps
     * finish.
     */
    suspend fun run() {
        val server = ChatSupport.chatRelay.fetchPack(query)
        result.value = server
        // With no server pack, stale details are cleared to null. Otherwise the details are the
        // locally saved pack of that server id, if it was added already.
        details.value = if (server != null) {
            StickerStore.loadPacks(context).firstOrNull { it.serverId == server.id }
        } else {
            null
        }
        loading.value = false
    }
}
