/*
 * Holds three Long values and two callbacks and, when invoked during composition, passes them in
 * the same order to composePostScreen, so the call can be stored and run later.
 */
package app.compose.post

import androidx.compose.runtime.Composable

class ParamsLambda(
    private val first: Long,
    private val second: Long,
    private val third: Long,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    // Recomposition flags of the original call.
    private val changed: Int,
    private val defaults: Int,
    private val variant: Int,

    ) {
    @Composable
    operator fun invoke() {
        composePostScreen(
            first,
            second, third,
            onFirst, onSecond
        )
    }

}
