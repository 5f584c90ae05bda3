/*
 * Draws a circular add button for a lazy list item; tapping it sets a caller-owned boolean state
 * to true. The shown code never sets that state back to false, so whoever owns packState decides
 * when to reset it. The colors and the isNewPack flag are fixed when the object is constructed.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

/**
 * Circular "+" item of the sticker panel; tapping it sets [packState].
 */
class StickerItemContent(
    private val packState: MutableState<Boolean>,
    private val colors: ExtendedColors,
    private val isNewPack: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // remember keeps one lambda across recompositions; it only ever writes true, so repeated
        // taps leave the state unchanged.
        val onClick = remember { { packState.value = true } }
        // Clip precedes background and clickable, so the 38 dp fill and the press ripple are both
        // circular.
        Box(
            modifier =
                Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(colors.surfaceSecondary)
                    .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The label is chosen by UI language.
            Icon(
                imageVector = Icons.Outlined.Add,
                contentDescription = if (isNewPack) "پک جدید" else "New pack",
                tint = colors.textPrimary,
            )
        }
    }
}
