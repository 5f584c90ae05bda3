package app.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.StickerPack
import ui.components.showMessage

private suspend fun LoadPackJob(
    isPersian: Boolean,
    scope: CoroutineScope,
    context: android.content.Context,
    uris: List<Uri>,
    loadingState: MutableState<String>,
    statusState: MutableState<Boolean>,
    progressState: MutableState<String?>,
    resultState: MutableState<List<StickerPack>>
) {
    // Image reading runs on the IO dispatcher, off the caller's thread.
    // CreateStickerPack takes the new pack's name from loadingState.
    @Suppress("UNCHECKED_CAST")
    val pack = withContext(Dispatchers.IO, CreateStickerPack(context, uris, loadingState, null) as suspend CoroutineScope.() -> StickerPack?)
    // Cleared before the null check, so both outcomes reset it.
    statusState.value = false
    if (pack == null) {
        showMessage(if (isPersian) {
            "این عکس‌ها خوانده نشدند"
        } else {
            "Couldn't read these images"
        })
        return
    }
    // Selects the new pack before saving finishes.
    selectPack(context, progressState,resultState,pack.id)
    showMessage(if (isPersian) "پک «${pack.name}» ساخته شد" else "Pack «${pack.name}» created")
    // Continues saving the pack on the caller's scope.
    scope.launch { saveDataCoroutine(context, pack, progressState,resultState) }
}
