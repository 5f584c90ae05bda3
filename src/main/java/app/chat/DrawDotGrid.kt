/*
 * Puts two theme-dependent jobs behind one function type: painting a staggered dot pattern over a
 * solid fill, or resolving a ThemedColor to one of its two values. Callers pick the job through
 * mode and must pass the matching argument type, because each branch casts its argument unchecked
 * and a wrong type throws ClassCastException.
 */
package app.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Mode 0 takes a DrawScope, paints the dotted background and returns Unit. Any other mode takes a
 * ThemedColor and returns its light or dark value.
 */
private class DrawDotGrid(
    private val isLight: Boolean,
    private val mode: Int,
) : (Any?) -> Any? {
    override operator fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                val scope = o as DrawScope
                with(scope) {
                    drawRect(
                        Color(
                            if (isLight) {
                                0xFFE9EDF1
                            } else {
                                0xFF0B0D10
                            }
                        )
                    )
                    // Spacing and radius are fixed in dp and converted with the scope's density,
                    // so the pattern keeps its physical size across screens.
                    val grid: Dp = 22.dp
                    val step = grid.toPx()
                    val radiusDp: Dp = Dp(1.1f)
                    val radius = radiusDp.toPx()
                    val color = Color(
                        if (isLight) {
                            0x14000000
                        } else {
                            0x12FFFFFF
                        }
                    )
                    val start = step / 2.0f
                    var y = start
                    var row = 0
                    // Every other row is shifted by half a step.
                    while (y < size.height) {
                        // Even rows start half a step in and odd rows a full step in; with step
                        // 44px and width 100, even rows get x 22 and 66, odd rows get 44 and 88.
                        val offset = if (row % 2 == 0) start else step
                        var x = offset
                        while (x < size.width) {
                            drawCircle(color,
                                radius = radius,
                                center = Offset(x, y))
                            x += step
                        }
                        y += step
                        ++row
                    }
                }
                // Unit is returned so that mode 0 still fits the (Any?) -> Any? signature.
                return Unit
            }

            else -> {
                val category = o as ThemedColor
                return if (isLight) category.light else category.dark
            }
        }
    }
}
