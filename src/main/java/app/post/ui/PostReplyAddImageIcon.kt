package app.post.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

/**
 * The "Add image" icon of the reply composer, tinted with the theme's accent color.
 */
internal class PostReplyAddImageIcon(private val theme: ExtendedColors) {

    @Composable
    fun render() {
        // The content description is read by accessibility services; the tint follows
        // theme.accent.
        Icon(
            imageVector = Icons.Outlined.Image,
            contentDescription = "Add image",
            tint = theme.accent,
        )
    }
}
