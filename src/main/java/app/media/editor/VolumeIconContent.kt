/*
 * Draws the volume icon for a shared mute flag as a composable that is invoked like a function.
 * Its contentDescription is null, so accessibility services read no label for it.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeOff
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Holds only the MutableState, so one instance can be reused while the icon follows later changes
 * to that state.
 */
class VolumeIconContent(
    private val muted: MutableState<Boolean>
) {

    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // When isMuted(muted) is true, the icon is VolumeOff tinted ACCENT_COLOR_DARK;
        // otherwise it is VolumeUp in white.
        Icon(
            imageVector = if (isMuted(muted)) Icons.AutoMirrored.Outlined.VolumeOff else Icons.AutoMirrored.Outlined.VolumeUp,
            contentDescription = null,
            tint = if (isMuted(muted)) ACCENT_COLOR_DARK else Color.White
        )
    }
}
