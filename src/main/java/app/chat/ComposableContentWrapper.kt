/*
 * Composable pass-through handing both arguments unchanged to ActionContent.
 */
package app.chat

import androidx.compose.runtime.Composable

@Composable
fun ComposableContentWrapper(content: () -> Unit, composable: @Composable () -> Unit) {
    ActionContent(content, composable)
}
