/*
 * Removes the sticker at path from pack through ChatSupport's shared sticker client.
 */
package app.chat

import api.StickerPack
import app.chat.util.ChatSupport
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.joinGroupSuspend(pack: StickerPack, path: String) {
    ChatSupport.stickerClient.removeSticker(pack, path)
}
