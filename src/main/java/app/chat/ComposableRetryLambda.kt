/*
 * Replays a ChatScreen call. It stores every argument and, when invoked with a Composer, passes
 * them all to ChatScreen again, ignoring the incoming Int and setting the lowest bit of the
 * changed flags.
 */
package app.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ComposableRetryLambda(
    private val chatInfo: ChatItem?,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val timeoutA: Long,
    private val timeoutB: Long,
    private val onRetry: () -> Unit,
    private val changedFlags: Int,
    private val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        ChatScreen(chatInfo, flag1, flag2, timeoutA, timeoutB, onRetry, composer, updateChangedFlags(changedFlags or 1), extraFlags)
    }
}
