package ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Share icon of the media viewer's top bar, tinted with [tint]. */
class ShareIconContent(private val tint: Color) {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Outlined.IosShare, contentDescription = "Share", tint = tint)
    }
}
