package app.chat

import androidx.compose.runtime.MutableState
import api.StickerPack

private class ClearAndSetAction(
    private val `$failureMessage`: StickerPack,
    private val `$showMoreState`: MutableState<Boolean>,
    private val `$selectedUser`: MutableState<StickerPack?>
) : Function0<Unit> {
    override fun invoke() {
        `$showMoreState`.value = false
        `$selectedUser`.value = `$failureMessage`
    }
}
