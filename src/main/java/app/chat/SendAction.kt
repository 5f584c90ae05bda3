/*
 * A no-argument callback that hides a message at once and then, in the given scope, calls
 * ConversationRemover with the two options, the completion callback, the counter and the target
 * id.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SendAction(
    val coroutineScope: CoroutineScope,
    val messageVisible: MutableState<Boolean>,
    val firstOption: Boolean,
    val secondOption: Boolean,
    val onComplete: () -> Unit,
    val counterState: MutableIntState,
    val targetId: Long
) : () -> Unit {

    override fun invoke() {
        // Hiding happens before the launch, so the UI updates even before the coroutine runs.
        messageVisible.value = false
        coroutineScope.launch {
            ConversationRemover(firstOption, secondOption, onComplete, counterState, targetId)
        }
    }
}
