package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Restart lambda for [SkeletonBlock]: re-invokes it with the captured arguments. */
internal class ModifierSpacerLambda(
    private val modifier: Modifier,
    private val width: Float,
    private val height: Float
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Forwards the captured values unchanged, so new dimensions need a new instance.
        SkeletonBlock(modifier, Dp(width), Dp(height))
    }
}
