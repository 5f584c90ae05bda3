package app.chat

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.unit.dp

/**
 * Acts as the placement block of a layout call, so it runs once per placement pass.
 */
class ItemRepliesRequest(
    val placeable: Placeable,
    val measureScope: MeasureScope
) : Function1<PlacementScope, Unit> {

    /**
     * Dp offsets use measureScope's density: at density 2, a 100px-wide placeable lands at x =
     * -100 + 42 = -58.
     */
    override fun invoke(scope: PlacementScope): Unit = with(scope) {
        // Places the content above and left of the origin: shifted left by its width less 21.dp,
        // and up by its height plus 30.dp.
        placeable.place(
            x = - placeable.width + with(measureScope) { 21.dp.roundToPx() },
            y = - placeable.height - with(measureScope) { 30.dp.roundToPx() }
        )
    }
}
