/*
 * Adds picked sticker images to a chat's pack. run performs the upload on the IO dispatcher and
 * waits for it to finish. It then clears loading and selects the pack into the result and
 * pack-list states. It also starts a background reload of the same states in the given scope and
 * shows a confirmation message.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.components.showMessage
import android.net.Uri
import api.StickerPack

class StickerAddJob(
    private val chatId: String,
    private val scope: CoroutineScope,
    private val multiple: Boolean,
    private val context: Context,
    private val stickers: List<Uri>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<String?>,
    private val errorState: MutableState<List<StickerPack>>
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            AddStickerImages(
                context,
                chatId,
                stickers,
                null
            ).invokeSuspend(Unit)
        }

        loadingState.value = false
        selectPack(
            context,
            resultState,
            errorState,
            chatId
        )
        scope.launch {
            ContextLoadCoroutine(
                context,
                chatId,
                resultState,
                errorState
            )()
        }
        // The Persian text is chosen when multiple is true, and the English one otherwise.
        showMessage(
            if (multiple) "استیکرها اضافه شدند" else "Stickers added"
        )
    }
}
