/*
 * Keeps two floats and a long and passes them unchanged to the floating indicator.
 */
package app.chat

import androidx.compose.runtime.Composable

class FloatingComposable(
    private val first: Float,
    private val second: Long,
    private val third: Float,
) {
    @Composable
    fun Content() {
        FloatingIndicator(first, second, third)
    }
}
