/*
 * Composable content built from a text and a kind. Kind 0 shows the text as a one-line label and
 * ignores its receiver. Every other kind needs a BoxWithConstraintsScope receiver and draws the
 * text as an emoji image sized by that box's maximum height.
 */
package ui.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.emoji2.AppleEmojiImage

class UiLambda(
    val text: String,
    val kind: Int
) {
    // Kind 0 is a single-line button label, the other kinds draw an emoji glyph sized to the box.
    @Composable
    operator fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                Text(
                    text = text,
                    maxLines = 1
                )
            }
            // The cast fails if this content is used where the receiver is not a
            // box-with-constraints scope.
            1 -> invoke(
                receiver as BoxWithConstraintsScope
            )
            2 -> invoke(
                receiver as BoxWithConstraintsScope
            )
            else -> invoke(
                receiver as BoxWithConstraintsScope
            )
        }
    }

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        when (kind) {
            1 -> AppleEmojiImage(
                text,
                scope.maxHeight,
            )
            2 -> AppleEmojiImage(
                text,
                scope.maxHeight,
            )
            else -> AppleEmojiImage(
                text,
                scope.maxHeight,
            )
        }
    }
}
