package app.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.components.showMessage

private suspend fun LoadPackJob(
    isPersian: Boolean,
    scope: CoroutineScope,
    context: android.content.Context,
    uris: List<Uri>,
    loadingState: MutableState<Boolean>,
    statusState: MutableState<Boolean>,
    progressState: MutableState<Float?>,
    resultState: MutableState<String?>
) {
    // Image reading runs on the IO dispatcher, off the caller's thread.
    val pack = withContext(Dispatchers.IO) {
        CreateStickerPack(context, uris, loadingState)
    }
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
    scope.launch { SaveDataCoroutine(context, pack, progressState,resultState) }
}
