/*
 * Composable that fills the available space with a BoxWithConstraints and renders UiLambda with
 * the given alt text inside it.
 */
package app.chat

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.components.UiLambda

internal object ChatMessageBoxLambda {
    @Composable
    operator fun invoke(alt: String) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            UiLambda(alt, 3)
        }
    }
}
