/*
 * Draws one line of white text on a dark, rounded pill with a shadow, and it is meant as content
 * for an animated visibility block.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private class AnimatedLabelContent(
    private val text: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val label = text.value
        // A null label shows an empty pill rather than hiding it. The shadow is drawn before the
        // clip so it falls outside the rounded shape, and the padding comes after the background
        // so the fill covers it.
        Text(
            text = label ?: "",
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            modifier = Modifier
                .shadow(6.dp, RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xE6202428))
                .padding(horizontal = 12.dp, vertical = 7.dp),
        )
    }
}
