/*
 * Composable that draws alt text as an emoji image filling its parent, with the image side set to
 * the maximum width the parent allows.
 */
package app.emoji2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

val altTextLambda: @Composable (String) -> Unit = { alt ->
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        AppleEmojiImage(
            emoji = alt,
            size = maxWidth
        )
    }
}
