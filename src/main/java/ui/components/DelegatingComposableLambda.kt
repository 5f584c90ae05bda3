package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.settings.Segmented

/** Restart lambda for [ToastHost]: re-invokes it with the captured arguments. */
internal class DelegatingComposableLambda(
    private val conversationInfo: MutableStateHolder,
    private val modifier: Modifier
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Forwards the arguments captured at construction, so changed values need a new instance.
        ToastHost(conversationInfo, modifier)
    }
}

/** Restart lambda for [Segmented]: re-invokes it with the captured arguments. */
internal class SegmentedLambda(
    private val options: List<Pair<Int, String>>,
    private val selectedIndex: Int,
    private val onSelect: (Int) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Forwards the captured options, index and callback unchanged.
        Segmented(options, selectedIndex, onSelect)
    }
}
