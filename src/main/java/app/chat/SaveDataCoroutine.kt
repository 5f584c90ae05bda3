/*
 * Uploads a sticker pack on the IO dispatcher, then reselects it by id through selectPack, which
 * gets the status and pack list holders.
 */
package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import api.StickerPack
import api.uploadPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveDataCoroutine(
    context: Context,
    request: StickerPack,
    status: MutableState<String?>,
    packs: MutableState<List<StickerPack>>
) {
    withContext(Dispatchers.IO) { uploadPack(context, request.id) }
    selectPack(context, status, packs, request.id)
}
