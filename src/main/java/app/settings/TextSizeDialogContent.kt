/*
 * Draws the text-size dialog body: a titled card with sample text scaled by fontScale, a four-stop
 * slider bound to the shared sliderValue, a label for the chosen stop, and Done and Cancel pills.
 * The slider writes sliderValue directly, and the label reads it back through textSizeFormatter on
 * the next recomposition. Done passes index, the formatter, onDismiss and sliderValue to
 * TextSizeSaveAction, while Cancel only calls onDismiss. The fade-in comes from outside through
 * the alpha animatable.
 */
package app.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import app.chat.TextSizeSaveAction
import app.theme.ExtendedColors
import app.theme.TextSizeOptions
import ui.components.dialogPill

@Composable
fun TextSizeDialogContent(
    palette: ExtendedColors,
    alpha: Animatable<Float, AnimationVector1D>,
    isPersian: Boolean,
    textSizeFormatter: TextSizeOptions,
    onDismiss: () -> Unit,
    fontScale: Float,
    sliderValue: MutableIntState,
    index: Int
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp),
        contentAlignment = Alignment.Center
    ) {
        // Alpha is read inside graphicsLayer, so each animation frame updates only the layer and
        // does not recompose the column; clip comes before background so the fill takes the
        // rounded shape.
        Column(
            modifier = Modifier.widthIn(max = 360.dp).fillMaxWidth().graphicsLayer { this.alpha = alpha.value }.clip(RoundedCornerShape(22.dp)).background(palette.background).padding(start = 22.dp, top = 22.dp, end = 22.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Each visible string switches on isPersian between a Persian literal and an English
            // literal.
            val title = if (isPersian) "اندازهٔ متن" else "Text size"
            val titleLarge = MaterialTheme.typography.titleLarge
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = palette.textPrimary,
                fontWeight = FontWeight.ExtraBold,
                style = titleLarge
            )
            Spacer(Modifier.height(12.dp))
            // Bordered preview card whose text is sized from the fontScale parameter, not from
            // sliderValue.
            Column(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).border(1.dp, palette.divider, RoundedCornerShape(16.dp)).padding(14.dp),
                verticalArrangement = Arrangement.Top
            ) {
                val titleSmall = MaterialTheme.typography.titleSmall
                val bodyLarge = MaterialTheme.typography.bodyLarge
                val name = if (isPersian) "نمونه" else "Example"
                // Font size and line height are both multiplied, so line spacing keeps its ratio;
                // for example, a 14sp size with fontScale 1.25 becomes 17.5sp.
                val name2 = titleSmall.copy(fontSize = titleSmall.fontSize * fontScale, lineHeight = titleSmall.lineHeight * fontScale)
                Text(
                    text = name,
                    modifier = Modifier.fillMaxWidth(),
                    color = palette.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = name2
                )
                Spacer(Modifier.height(4.dp))
                val sample = if (isPersian) "متن پست‌ها و پیام‌ها با این اندازه نمایش داده می‌شود. اسلایدر را جابه‌جا کنید تا اندازهٔ مناسب را پیدا کنید." else "Posts and messages will use this size. Move the slider to find what's comfortable."
                // Content direction lets the Persian sample lay itself out right to left from its
                // own characters.
                val sample2 = bodyLarge.copy(fontSize = bodyLarge.fontSize * fontScale, lineHeight = bodyLarge.lineHeight * fontScale, textDirection = TextDirection.Content)
                Text(
                    text = sample,
                    modifier = Modifier.fillMaxWidth(),
                    color = palette.textPrimary,
                    style = sample2
                )
            }
            Spacer(Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both ends of the slider show the same letter, and only the style differs
                // (bodySmall here, titleLarge at the far end), which gives a small-to-large cue.
                val small = if (isPersian) "الف" else "A"
                val bodySmall = MaterialTheme.typography.bodySmall
                Text(
                    text = small,
                    color = palette.textSecondary,
                    style = bodySmall
                )
                // A range of 0 to 3 with two steps gives four stops (0, 1, 2 and 3), so toInt on
                // the snapped value yields a whole index; writing the state recomposes the label
                // below.
                Slider(
                    value = sliderValue.intValue.toFloat(),
                    onValueChange = { sliderValue.intValue = it.toInt() },
                    modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
                    valueRange = 0f..3f,
                    steps = 2,
                    colors = SliderDefaults.colors(thumbColor = palette.accent, activeTrackColor = palette.accent, activeTickColor = Color.Transparent, inactiveTrackColor = palette.divider, inactiveTickColor = Color.Transparent)
                )
                val large = if (isPersian) "الف" else "A"
                val titleLarge2 = MaterialTheme.typography.titleLarge
                Text(
                    text = large,
                    color = palette.textSecondary,
                    style = titleLarge2
                )
            }
            // label turns the current stop into display text in the chosen language.
            val label = textSizeFormatter.label(sliderValue.intValue, isPersian)
            val labelLarge = MaterialTheme.typography.labelLarge
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                color = palette.accent,
                textAlign = TextAlign.Center,
                style = labelLarge
            )
            Spacer(Modifier.height(16.dp))
            val done = if (isPersian) "تأیید" else "Done"
            // Saving is left to TextSizeSaveAction, which gets the live sliderValue holder and not
            // just its current number.
            dialogPill(done, palette.buttonFilled, palette.buttonOnFilled, null, TextSizeSaveAction(index, textSizeFormatter, onDismiss, sliderValue))
            Spacer(Modifier.height(10.dp))
            val cancelLabel = if (isPersian) "انصراف" else "Cancel"
            // Keying remember on onDismiss keeps the same click lambda across recompositions until
            // the callback itself changes.
            dialogPill(cancelLabel, Color.Transparent, palette.textPrimary, palette.divider, remember(onDismiss) { { onDismiss() } })
        }
    }
}
