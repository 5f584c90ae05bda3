/*
 * Emits the supplied composable content directly, with no wrapping layout.
 */
package app.chat

import androidx.compose.runtime.Composable

@Composable
fun BubbleMetaContent(variant: Int, content: @Composable () -> Unit) {
    content()
}
