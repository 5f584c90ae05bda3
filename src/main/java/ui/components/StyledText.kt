/*
 * Forwards text, verification flag, styling, line limit, badge toggle, optional colour and weight
 * unchanged to VerifiedName.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

@Composable
fun StyledText(
    text: String,
    isVerified: Boolean,
    modifier: Modifier,
    style: TextStyle,
    maxLines: Int,
    showBadge: Boolean,
    color: Color?,
    fontWeight: FontWeight,
) {
    // Arguments pass by position, so they must follow VerifiedName's parameter order.
    VerifiedName(text, isVerified, modifier, style, maxLines, showBadge, color, fontWeight)
}
