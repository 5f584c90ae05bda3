package app.post.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GifBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

/**
 * The "Add GIF" icon of the reply composer, tinted with the theme's accent color.
 */
internal class PostReplyAddGifIcon(private val theme: ExtendedColors) {

    @Composable
    fun render() {
        Icon(
            imageVector = Icons.Outlined.GifBox,
            contentDescription = "Add GIF",
            tint = theme.accent,
        )
    }
}
