/*
 * Draws an 18 dp white volume icon whose glyph follows the mute state as judged by
 * PlayerVolume.isMuted. The accessibility description switches language on the arabic flag. The
 * state is only read here, never written.
 */
package ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VolumeOff
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SoundIconContent(
    val muted: MutableState<Boolean>,
    val arabic: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (PlayerVolume.isMuted(muted)) Icons.Outlined.VolumeOff else Icons.Outlined.VolumeUp,
            contentDescription = if (arabic) "صدا" else "Sound",
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }
}
