package app.post.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The white back arrow of the story preview, without a content description.
 */
internal object BackArrowIcon {

    @Composable
    fun render() {
        // A null description makes accessibility services skip the icon; AutoMirrored flips it in
        // right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = Color.White,
        )
    }
}
