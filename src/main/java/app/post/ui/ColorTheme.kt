package app.post.ui

import androidx.compose.ui.graphics.Color

/**
 * The four colours of a story card theme: the backdrop gradient runs from [topColor] to
 * [bottomColor], the card is filled with [background], and [accent] tints the swatch, links and
 * logo.
 */
data class ColorTheme(
    val topColor: Color,
    val bottomColor: Color,
    val background: Color,
    val accent: Color,
)
