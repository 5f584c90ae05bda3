/*
 * Draws a numeric keypad with three rows of digit keys and a bottom row holding a blank spacer,
 * the zero key and a backspace slot. Each digit key passes its digit to enterDigit, along with the
 * shared scope, loading flag, input state, callback, haptics and shake animation. Backspace edits
 * the shared input state directly by trimming its last character. It is clickable only while input
 * is non-empty and loading is false. The caller owns input and loading, so the pad only reads and
 * writes them.
 */
package app.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

/**
 * The input and loading values are read during composition, so the pad recomposes whenever the
 * caller or enterDigit changes them.
 */
class PasscodePadContent(private val enabled: Boolean, private val viewModel: CoroutineScope, private val loading: MutableState<Boolean>, private val input: MutableState<String>, private val onDigitEntered: suspend (String) -> Boolean, private val haptics: HapticFeedback, private val shake: Animatable<Float, AnimationVector1D>, private val colors: ExtendedColors) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Keys 1 to 9 are laid out in three rows of three, spaced like the bottom row.
            for (row in listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"))) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(26.dp),
                ) {
                    for (digit in row) {
                        Key(
                            d = digit,
                            enabled = enabled,
                        ) { enterDigit(digit, viewModel, loading, input, onDigitEntered, haptics, shake) }
                    }
                }
            }
            // Bottom row: empty slot, zero key and backspace
            Row(
                horizontalArrangement = Arrangement.spacedBy(26.dp),
            ) {
                // The spacer takes the first slot, which keeps zero in the second slot, under the
                // 2, 5 and 8 keys.
                Spacer(Modifier.size(72.dp))
                Key(
                    d = "0",
                    enabled = enabled,
                ) { enterDigit("0", viewModel, loading, input, onDigitEntered, haptics, shake) }
                // Backspace is disabled on empty input, where there is nothing to drop, and while
                // loading is true, so the text cannot change until loading clears.
                val canBackspace = input.value.isNotEmpty() && !loading.value
                // remember keeps one lambda across recompositions; it reads input.value only when
                // clicked, so it always trims the current text, for example turning "123" into
                // "12".
                val onBackspace: () -> Unit = remember { { input.value = input.value.dropLast(1) } }
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .clickable(
                            enabled = canBackspace,
                            onClick = onBackspace,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon is hidden on empty input, but the 72 dp box still fills its slot,
                    // so the row layout does not shift; while loading, the icon shows but clicks
                    // are off.
                    if (input.value.isNotEmpty()) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Outlined.Backspace,
                            contentDescription = null,
                            tint = colors.textPrimary,
                        )
                    }
                }
            }
        }
    }
}
