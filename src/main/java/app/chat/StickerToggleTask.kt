package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import api.ServerPack
import api.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stickers.StickerStore
import ui.components.showMessage

/**
 * Removes the sticker when one is given; otherwise loads the pack from the repository and adds it.
 * The message language follows persian.
 */
internal suspend fun StickerToggleTask(
    sticker: StickerPack?,
    persian: Boolean,
    context: Context,
    onDone: () -> Unit,
    stickerRepo: ServerPack,
    loadingState: MutableState<Boolean>
) {
    try {
    // A known sticker is removed; otherwise the pack is loaded and added off the main thread
    val toast = if (sticker != null) {
        StickerStore.deletePack(context, sticker)
        if (persian) "\u0627\u0632 \u0627\u0633\u062A\u06CC\u06A9\u0631\u0647\u0627\u06CC \u0634\u0645\u0627 \u0628\u0631\u062F\u0627\u0634\u062A\u0647 \u0634\u062F" else "Removed from your stickers"
    } else {
        // The loader's result is cast to StickerPack, so any other result throws before the
        // message is shown.
        val name = (withContext(Dispatchers.IO) { StickerPackLoader(context, stickerRepo, null).invokeSuspend(Unit) } as StickerPack).name
        if (persian) "\u00AB$name\u00BB \u0628\u0647 \u0627\u0633\u062A\u06CC\u06A9\u0631\u0647\u0627\u06CC \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062F" else "\u00AB$name\u00BB added to your stickers"
    }
    showMessage(toast)
    } finally {
    // Loading is reset and onDone runs even if removal or loading throws.
    loadingState.value = false
    onDone()
    }
}
