/*
 * Supplies a LazyListScope builder that adds one circular swatch per entry of colorPalette: a 30dp
 * circle with a border, then 4dp of padding, then a fill in that color. The swatch whose value
 * equals selectedColor gets a 3dp border in overlayColor, and every other swatch gets a 1.5dp
 * white border at 60% alpha. Tapping a swatch passes its color Int to onColorClick.
 */
package app.media.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ColorRowContent(
    private val selectedColor: Int,
    private val onColorClick: (Int) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        val colors = colorPalette
        // Colors are compared as packed Int values, so if the palette holds the value of
        // selectedColor twice, both swatches are highlighted.
        p1.itemsIndexed(colors) { _, color ->
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .border(
                        width = if (color == selectedColor) 3.dp else 1.5.dp,
                        color = if (color == selectedColor) overlayColor else Color.White.copy(alpha = 0.6f),
                        shape = CircleShape,
                    )
                    .padding(4.dp)
                    .clip(CircleShape)
                    .background(Color(color))
                    .clickable { onColorClick(color) },
            )
        }
    }
}
