/*
 * Wraps a chat message and a modifier as a composable lambda; every kind value falls to the else
 * branch, which renders LinkPreviewCard.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ComposableRetryLambda(
    val kind: Int,
    val state: ChatMessage,
    val modifier: Modifier
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (kind) {
            else -> {
                LinkPreviewCard(state, modifier)
                return
            }
        }
    }
}
