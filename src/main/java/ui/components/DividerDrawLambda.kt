/*
 * Draws up to two line segments on a DrawScope at one shared x position, which is mirrored for
 * right-to-left layouts. One segment touches the top edge and the other the bottom edge.
 */
package ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import app.theme.Spacing

// Draws the vertical connector lines above and/or below a row's marker.
internal class DividerDrawLambda(
    private val showTopConnector: Boolean,
    private val showBottomConnector: Boolean,
    private val layoutDirection: LayoutDirection,
    private val colors: ExtendedColors,
) : (DrawScope) -> Unit {
        override fun invoke(drawScope: DrawScope) {
            with(drawScope) {
                // With both flags false, nothing is drawn and no spacing values are converted to
                // pixels.
                if (showTopConnector || showBottomConnector) {
                    val inset = Spacing.spaceEight.toPx()
                    val stemLength = Spacing.spaceSixBase.toPx()
                    val gap = Spacing.spaceThree.toPx()
                    // The stem sits stemLength/2 past the inset from the leading edge. For
                    // example, inset 16px and stemLength 12px on a 300px-wide row give x 22 in Ltr
                    // and 278 in Rtl.
                    val stemX = if (layoutDirection == LayoutDirection.Rtl) {
                        size.width - inset - (stemLength / 2)
                    } else {
                        (stemLength / 2) + inset
                    }
                    val strokeWidth = 2.dp.toPx()
                    val lineColor = colors.divider
                    if (showTopConnector) {
                        drawLine(
                            lineColor,
                            Offset(stemX, 0f),
                            Offset(stemX, stemLength / 2 + gap),
                            strokeWidth,
                        )
                    }
                    // The bottom segment starts at gap + stemLength, below where the top segment
                    // ends at stemLength/2 + gap.
                    if (showBottomConnector) {
                        drawLine(
                            lineColor,
                            Offset(stemX, gap + stemLength),
                            Offset(stemX, size.height),
                            strokeWidth,
                        )
                    }
                }
            }
        }
    }
