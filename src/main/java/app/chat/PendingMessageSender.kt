package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import api.Premium
import api.StickerPack
import api.uploadPack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingMessageSender(
    private val context: Context,
    private val messagesState: MutableState<List<StickerPack>>,
    private val selectedPack: MutableState<String?>,
) {
    suspend fun run(scope: CoroutineScope) {
        // Non-premium users get no retry at all; pending packs stay as they are.
        if (!Premium.isPremium()) return
        // Own packs that have no server id yet or still contain stickers without a remote entry
        val failed = messagesState.value.filter { pack ->
            pack.mine &&
                (
                    pack.serverId.isBlank() ||
                        pack.stickerPaths.any { pack.remote[it] == null }
                    )
        }
        for (pack in failed) {
            // A throwing upload is swallowed so the remaining packs are still tried; cancellation
            // stops the loop.
            runCatching {
                withContext(Dispatchers.IO) {
                    uploadPack(context, pack.id)
                }
            }.onFailure { if (it is CancellationException) throw it }
        }
        if (failed.isNotEmpty()) {
            // Runs once after all attempts, only if any pack was retried.
            selectPack(context, selectedPack, messagesState, selectedPack.value)
        }
    }
}
