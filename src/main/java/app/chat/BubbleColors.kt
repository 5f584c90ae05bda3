package app.chat

import androidx.compose.ui.graphics.Color
import app.theme.ExtendedColors

/** Background of the user's own message bubbles. */
fun myBubbleColor(colors: ExtendedColors): Color = colors.accent

/** Background of the other side's message bubbles. */
fun otherBubbleColor(colors: ExtendedColors): Color = colors.surfaceSecondary

/** Text and icons on the user's own bubbles. */
fun onMyBubbleColor(colors: ExtendedColors): Color = colors.buttonOnAccent

/** Accent of controls drawn on the user's own bubbles. */
fun bubbleAccent(colors: ExtendedColors): Color = onMyBubbleColor(colors)
