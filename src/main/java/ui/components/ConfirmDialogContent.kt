/*
 * Draws a centred confirmation card with an optional header, a title, an optional message, a
 * confirm pill and an optional cancel pill. The card scales with the current value of
 * enterAnimation, which the caller drives. That value is cast to Float while drawing, so the
 * animation must hold a Float. Colours come from the ExtendedColors palette, except for the red
 * confirm pill used when highlighted is true. Both buttons go through dialogPill, which receives a
 * label, colours, an optional border and a click callback.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

class ConfirmDialogContent(
    val palette: ExtendedColors,
    val enterAnimation: Animatable<*, *>,
    val content: @Composable (() -> Unit)?,
    val title: String,
    val message: String,
    val highlighted: Boolean,
    val confirmText: String,
    val onConfirm: () -> Unit,
    val cancelText: String,
    val onCancel: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The 36dp side margins leave the card the screen width minus 72dp on narrow screens; on
        // wide screens the 340dp cap below applies and this box centres the card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp),
            contentAlignment = Alignment.Center
        ) {
            // Modifier order matters: the scale in graphicsLayer covers everything after it, so
            // the clip, background and padding grow together, and clipping before background keeps
            // the fill rounded at 22dp.
            Column(
                modifier = Modifier
                    .widthIn(max = 340.dp)
                    .fillMaxWidth()
                    .graphicsLayer { scaleX = enterAnimation.value as Float; scaleY = enterAnimation.value as Float }
                    .clip(RoundedCornerShape(22.dp))
                    .background(palette.background)
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Optional header content (e.g. an icon) centered above the title
                if (content != null) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        content()
                    }
                    Spacer(Modifier.height(14.dp))
                }
                // TextDirection.Content takes the direction from the title's own characters, so
                // right-to-left titles lay out properly while alignment stays Start.
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = palette.textPrimary,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleLarge.copy(textDirection = TextDirection.Content)
                )
                // isBlank treats an empty or whitespace-only message as absent, so neither the
                // text nor its 8dp spacer is drawn.
                if (!message.isBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = message,
                        modifier = Modifier.fillMaxWidth(),
                        color = palette.textSecondary,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Content)
                    )
                }
                // This 22dp gap is drawn whether or not a message was shown.
                Spacer(Modifier.height(22.dp))
                // A highlighted confirm button is drawn red with white text
                val pill: Color = if (highlighted) Color(0xFFF4212E) else palette.buttonFilled
                val pillText: Color = if (highlighted) Color.White else palette.buttonOnFilled
                // The confirm pill gets a null border, so only the cancel pill is outlined.
                dialogPill(confirmText, pill, pillText, null, onConfirm)
                // A blank cancelText drops the second pill and its spacer, which leaves a
                // single-button dialog.
                if (!cancelText.isBlank()) {
                    Spacer(Modifier.height(10.dp))
                    dialogPill(
                        label = cancelText,
                        bg = Color.Transparent,
                        fg = palette.textPrimary,
                        border = palette.border,
                        onClick = onCancel
                    )
                }
            }
        }
    }
}
