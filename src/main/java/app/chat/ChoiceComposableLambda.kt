/*
 * Routes a picker choice: 0 shows the emoji grid, 1 the GIF panel, anything else stickers.
 */
package app.chat

import androidx.compose.runtime.Composable

@Composable
fun ChoiceComposableLambda(choice: Int, onChoose: (String) -> Unit) {
    when (choice) {
        0 -> EmojiGrid(onChoose)
        1 -> GifPanel(onChoose)
        else -> StickerPanel(onChoose)
    }
}
