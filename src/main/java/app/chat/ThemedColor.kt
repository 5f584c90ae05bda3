package app.chat

import androidx.compose.ui.graphics.Color

/** A colour with its light-theme and dark-theme values (DrawDotGrid picks one by the theme). */
class ThemedColor(val light: Color, val dark: Color)
